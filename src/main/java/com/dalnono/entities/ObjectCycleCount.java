package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The count of one bin as its count screen loads it (GET api/cyclecount?cycleCountInstanceID):
 * the count, the bin, its status and its lines.
 */
public class ObjectCycleCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _cycleCountInstanceID;
	private String _binNumber;
	private String _binStatus;
	private ArrayList<ObjectCountCycleCurrent> _items;

	public int get_cycleCountInstanceID() {
		return _cycleCountInstanceID;
	}

	public String get_binNumber() {
		return _binNumber;
	}

	public String get_binStatus() {
		return _binStatus;
	}

	public ArrayList<ObjectCountCycleCurrent> get_items() {
		return _items;
	}
}
