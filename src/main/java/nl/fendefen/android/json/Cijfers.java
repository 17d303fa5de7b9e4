/*
 * Wraps the list of grades under the key cijfer, the list the comparators read by position.
 */
package nl.fendefen.android.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cijfers {


	@SerializedName("cijfer")
	private List<Cijfer> cijfer;

	public List<Cijfer> getCijfer() {
		return cijfer;
	}

	public void setCijfer(List<Cijfer> cijfer) {
		this.cijfer = cijfer;
	}

}
