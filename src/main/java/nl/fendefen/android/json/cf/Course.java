package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import nl.fendefen.android.json.media.CourseMedia;

public class Course {

	@Expose
	private String getCourseName;
	@Expose
	private String getCourseCode;
	@Expose
	private String nestorUrl;
	/**
	 * These flags are Boolean wrappers, null when the key is absent. Unboxing them to boolean then
	 * throws.
	 */
	@Expose
	private Boolean isCourseAvailable;
	@Expose
	private Boolean isInstructor;
	@Expose
	private Boolean isGrader;
	@Expose
	private Boolean isStudent;
	/**
	 * The JSON key starts with a capital and is spelled exactly as the server sends it. Removing
	 * this annotation would stop the value being read.
	 */
	@SerializedName("OcasysCourseAvailabe")
	@Expose
	private Boolean ocasysCourseAvailabe;
	@Expose
	private OcasysCourse ocasysCourse;
	@Expose
	private CourseMedia courseMedia;

	/**
	 * 
	 * @return The getCourseName
	 */
	public String getGetCourseName() {
		return getCourseName;
	}

	/**
	 * 
	 * @param getCourseName
	 *            The getCourseName
	 */
	public void setGetCourseName(String getCourseName) {
		this.getCourseName = getCourseName;
	}

	/**
	 * 
	 * @return The getCourseCode
	 */
	public String getGetCourseCode() {
		return getCourseCode;
	}

	/**
	 * 
	 * @param getCourseCode
	 *            The getCourseCode
	 */
	public void setGetCourseCode(String getCourseCode) {
		this.getCourseCode = getCourseCode;
	}

	/**
	 * 
	 * @return The nestorUrl
	 */
	public String getNestorUrl() {
		return nestorUrl;
	}

	/**
	 * 
	 * @param nestorUrl
	 *            The nestorUrl
	 */
	public void setNestorUrl(String nestorUrl) {
		this.nestorUrl = nestorUrl;
	}

	/**
	 * 
	 * @return The isCourseAvailable
	 */
	public Boolean getIsCourseAvailable() {
		return isCourseAvailable;
	}

	/**
	 * 
	 * @param isCourseAvailable
	 *            The isCourseAvailable
	 */
	public void setIsCourseAvailable(Boolean isCourseAvailable) {
		this.isCourseAvailable = isCourseAvailable;
	}

	/**
	 * 
	 * @return The isInstructor
	 */
	public Boolean getIsInstructor() {
		return isInstructor;
	}

	/**
	 * 
	 * @param isInstructor
	 *            The isInstructor
	 */
	public void setIsInstructor(Boolean isInstructor) {
		this.isInstructor = isInstructor;
	}

	/**
	 * 
	 * @return The isGrader
	 */
	public Boolean getIsGrader() {
		return isGrader;
	}

	/**
	 * 
	 * @param isGrader
	 *            The isGrader
	 */
	public void setIsGrader(Boolean isGrader) {
		this.isGrader = isGrader;
	}

	/**
	 * 
	 * @return The isStudent
	 */
	public Boolean getIsStudent() {
		return isStudent;
	}

	/**
	 * 
	 * @param isStudent
	 *            The isStudent
	 */
	public void setIsStudent(Boolean isStudent) {
		this.isStudent = isStudent;
	}

	/**
	 * 
	 * @return The ocasysCourseAvailabe
	 */
	public Boolean getOcasysCourseAvailabe() {
		return ocasysCourseAvailabe;
	}

	/**
	 * 
	 * @param ocasysCourseAvailabe
	 *            The OcasysCourseAvailabe
	 */
	public void setOcasysCourseAvailabe(Boolean ocasysCourseAvailabe) {
		this.ocasysCourseAvailabe = ocasysCourseAvailabe;
	}

	/**
	 * 
	 * @return The ocasysCourse
	 */
	public OcasysCourse getOcasysCourse() {
		return ocasysCourse;
	}

	/**
	 * 
	 * @param ocasysCourse
	 *            The ocasysCourse
	 */
	public void setOcasysCourse(OcasysCourse ocasysCourse) {
		this.ocasysCourse = ocasysCourse;
	}

	/**
	 * 
	 * @return The courseMedia
	 */
	public CourseMedia getCourseMedia() {
		return courseMedia;
	}

	/**
	 * 
	 * @param courseMedia
	 *            The courseMedia
	 */
	public void setCourseMedia(CourseMedia courseMedia) {
		this.courseMedia = courseMedia;
	}

}
