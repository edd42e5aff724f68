package com.dalnono.entities;

import java.io.Serializable;

/**
 * A class of Pick commit param parts of the application
 */
public class ObjectPickCommitParams implements Serializable {
	/**
	 * Serializable ID of this class
	 */
	private static final long serialVersionUID = 230557050580362877L;
	/**
	 * coreValue is stored as given, and null is accepted.
	 */
	private String coreValue;
	private boolean shouldReturn;
	private boolean addLine;

	/**
	 * Constructor of class
	 * @param coreValue core value of the item
	 * @param shouldReturn return indication of the pick commit
	 * @param addLine add line indication of the pick commit
	 */
	public ObjectPickCommitParams(String coreValue, boolean shouldReturn,
			boolean addLine) {
		// There is no no-argument constructor, so all three values must be supplied here. The
		// super() call runs Object's constructor, which the compiler would insert anyway.
		super();
		this.coreValue = coreValue;
		this.shouldReturn = shouldReturn;
		this.addLine = addLine;
	}

	/**
	 * Getting core value of the item
	 * @return a core value of the item
	 */
	public String getCoreValue() {
		return coreValue;
	}

	/**
	 * Setting a core value of the item
	 * @param coreValue a core value of the item
	 */
	public void setCoreValue(String coreValue) {
		this.coreValue = coreValue;
	}

	/**
	 * Getting return true or false indication
	 * @return true or false indication
	 */
	public boolean isShouldReturn() {
		return shouldReturn;
	}

	/**
	 * Setting a return indication
	 * @param shouldReturn return indication
	 */
	public void setShouldReturn(boolean shouldReturn) {
		this.shouldReturn = shouldReturn;
	}

	/**
	 * returning add line indication
	 * @return add line indication
	 */
	public boolean isAddLine() {
		return addLine;
	}

	/**
	 * Setting add line indication
	 * @param addLine add line indication
	 */
	public void setAddLine(boolean addLine) {
		this.addLine = addLine;
	}

}
