/*
 * Carries the summary of one shipping order for list screens: IDs, status, number, delivery date,
 * customer name, type code, post-label action and comment lines. It is a plain serializable
 * container in which each setter stores its value and the matching getter returns it.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipOrderObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 465168745621354L;

	private int OrderID;
	private int OrderTypeID;
	private int OrderStatusID;
	private int OrderContainerID;
	private int PostLabelAction;
	private String OrderNumber;
	/**
	 * The date is kept as text; this class does not parse or validate its format.
	 */
	private String DeliveryDate;
	private String CustomerName;
	private String OrderTypeCode;
	/**
	 * The setter stores the caller's list reference, so the caller and this object share one list
	 * and later edits through either are seen by both.
	 */
	private ArrayList<String> OrderComment;
	/**
	 * Text form of PostLabelAction, set on its own; nothing here keeps the two in step.
	 */
	private String PostLabelActionAsString;

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getOrderTypeID() {
		return OrderTypeID;
	}

	public void setOrderTypeID(int orderTypeID) {
		OrderTypeID = orderTypeID;
	}

	public int getOrderStatusID() {
		return OrderStatusID;
	}

	public void setOrderStatusID(int orderStatusID) {
		OrderStatusID = orderStatusID;
	}

	public int getOrderContainerID() {
		return OrderContainerID;
	}

	public void setOrderContainerID(int orderContainerID) {
		OrderContainerID = orderContainerID;
	}

	public int getPostLabelAction() {
		return PostLabelAction;
	}

	public void setPostLabelAction(int postLabelAction) {
		PostLabelAction = postLabelAction;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	public String getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getOrderTypeCode() {
		return OrderTypeCode;
	}

	public void setOrderTypeCode(String orderTypeCode) {
		OrderTypeCode = orderTypeCode;
	}

	public ArrayList<String> getOrderComment() {
		return OrderComment;
	}

	public void setOrderComment(ArrayList<String> orderComment) {
		OrderComment = orderComment;
	}

	public String getPostLabelActionAsString() {
		return PostLabelActionAsString;
	}

	public void setPostLabelActionAsString(String postLabelActionAsString) {
		PostLabelActionAsString = postLabelActionAsString;
	}

}
