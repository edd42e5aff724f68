package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class of Job parts of the application
 *
 */
public class ObjectJob implements Serializable {
	/**
	 * Fixed at 1, so Java serialization matches stored instances by field name rather than
	 * rejecting them as a different class version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gson reads and writes the JSON keys ID, JobNumber and Address. The Java field names can
	 * change, but these key strings must match the payload.
	 */
	@SerializedName("ID")
	private int _id;
	@SerializedName("JobNumber")
	private String _jobNumber;
	@SerializedName("Address")
	private String _address;

	/**
	 * Getting a job ID
	 * @return a job ID
	 */
	public int getId() {
		return _id;
	}

	/**
	 * Setting a job ID
	 * @param id a job ID
	 */
	public void setId(int id) {
		_id = id;
	}

	/**
	 * Getting a job number
	 * @return a job number
	 */
	public String getJobNumber() {
		return _jobNumber;
	}

	/**
	 * Setting a job number
	 * @param jobNumber a job number
	 */
	public void setJobNumber(String jobNumber) {
		_jobNumber = jobNumber;
	}

	/**
	 * Getting a job address
	 * @return a job address
	 */
	public String getAddress() {
		return _address;
	}

	/**
	 * Setting a job address
	 * @param address a job address
	 */
	public void setAddress(String address) {
		_address = address;
	}
}
