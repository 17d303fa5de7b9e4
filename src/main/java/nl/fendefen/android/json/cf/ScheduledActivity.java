package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ScheduledActivity {

	/**
	 * Null when the key is absent. It is a separate field from scheduledTimes, and nothing here
	 * keeps the two consistent.
	 */
	@Expose
	private Time time;
	@Expose
	private String activityDescription;
	@Expose
	private String activityTypeDescription;
	@Expose
	private String activityType;
	@Expose
	private String activityHostKey;
	@Expose
	private String moduleDescription;
	/**
	 * Boolean wrapper, null when absent. Unboxing it without a check throws.
	 */
	@Expose
	private Boolean excluded;
	/**
	 * The element type is Object, so Gson builds plain values. JSON numbers become Double, objects
	 * become maps and arrays become lists.
	 */
	@Expose
	private List<Object> activityRemarks = new ArrayList<Object>();
	/**
	 * Each list starts empty, so an absent key yields an empty list. An explicit JSON null or a
	 * null setter argument still leaves the field null.
	 */
	@Expose
	private List<ScheduledInstructor> scheduledInstructors = new ArrayList<ScheduledInstructor>();
	@Expose
	private List<ScheduledLocation> scheduledLocations = new ArrayList<ScheduledLocation>();
	@Expose
	private List<ScheduledStudentSet> scheduledStudentSets = new ArrayList<ScheduledStudentSet>();
	@Expose
	private List<Time> scheduledTimes = new ArrayList<Time>();

	/**
	 * 
	 * @return The time
	 */
	public Time getTime() {
		return time;
	}

	/**
	 * 
	 * @param time
	 *            The time
	 */
	public void setTime(Time time) {
		this.time = time;
	}

	/**
	 * 
	 * @return The activityDescription
	 */
	public String getActivityDescription() {
		return activityDescription;
	}

	/**
	 * 
	 * @param activityDescription
	 *            The activityDescription
	 */
	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	/**
	 * 
	 * @return The activityType
	 */
	public String getActivityType() {
		return activityType;
	}

	/**
	 * 
	 * @param activityType
	 *            The activityType
	 */
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * 
	 * @return The activityTypeDescription
	 */
	public String getActivityTypeDescription() {
		return activityTypeDescription;
	}

	/**
	 * 
	 * @param activityTypeDescription
	 *            The activityTypeDescription
	 */
	public void setActivityTypeDescription(String activityTypeDescription) {
		this.activityTypeDescription = activityTypeDescription;
	}

	/**
	 * 
	 * @return The moduleDescription
	 */
	public String getModuleDescription() {
		return moduleDescription;
	}

	/**
	 * 
	 * @param moduleDescription
	 *            The moduleDescription
	 */
	public void setModuleDescription(String moduleDescription) {
		this.moduleDescription = moduleDescription;
	}

	/**
	 * 
	 * @return The activityHostKey
	 */
	public String getActivityHostKey() {
		return activityHostKey;
	}

	/**
	 * 
	 * @param activityHostKey
	 *            The activityHostKey
	 */
	public void setActivityHostKey(String activityHostKey) {
		this.activityHostKey = activityHostKey;
	}

	/**
	 * 
	 * @return The excluded
	 */
	public Boolean getExcluded() {
		return excluded;
	}

	/**
	 * 
	 * @param excluded
	 *            The excluded
	 */
	public void setExcluded(Boolean excluded) {
		this.excluded = excluded;
	}

	/**
	 * 
	 * @return The activityRemarks
	 */
	public List<Object> getActivityRemarks() {
		// The getters return the stored lists themselves, not copies. Callers that modify them
		// change this object.
		return activityRemarks;
	}

	/**
	 * 
	 * @param activityRemarks
	 *            The activityRemarks
	 */
	public void setActivityRemarks(List<Object> activityRemarks) {
		this.activityRemarks = activityRemarks;
	}

	/**
	 * 
	 * @return The scheduledInstructors
	 */
	public List<ScheduledInstructor> getScheduledInstructors() {
		return scheduledInstructors;
	}

	/**
	 * 
	 * @param scheduledInstructors
	 *            The scheduledInstructors
	 */
	public void setScheduledInstructors(List<ScheduledInstructor> scheduledInstructors) {
		this.scheduledInstructors = scheduledInstructors;
	}

	/**
	 * 
	 * @return The scheduledLocations
	 */
	public List<ScheduledLocation> getScheduledLocations() {
		return scheduledLocations;
	}

	/**
	 * 
	 * @param scheduledLocations
	 *            The scheduledLocations
	 */
	public void setScheduledLocations(List<ScheduledLocation> scheduledLocations) {
		this.scheduledLocations = scheduledLocations;
	}

	/**
	 * 
	 * @return The scheduledStudentSets
	 */
	public List<ScheduledStudentSet> getScheduledStudentSets() {
		return scheduledStudentSets;
	}

	/**
	 * 
	 * @param scheduledStudentSets
	 *            The scheduledStudentSets
	 */
	public void setScheduledStudentSets(List<ScheduledStudentSet> scheduledStudentSets) {
		this.scheduledStudentSets = scheduledStudentSets;
	}

	/**
	 * 
	 * @return The scheduledTimes
	 */
	public List<Time> getScheduledTimes() {
		return scheduledTimes;
	}

	/**
	 * 
	 * @param scheduledTimes
	 *            The scheduledTimes
	 */
	public void setScheduledTimes(List<Time> scheduledTimes) {
		// The setters store the given list by reference, so later changes by the caller show up
		// here.
		this.scheduledTimes = scheduledTimes;
	}

}
