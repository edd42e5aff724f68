package com.dalnono.entities;

import java.io.Serializable;

/**
 * A bin of the cycle count list (GET api/cyclecount): the count it belongs to, the bin, its
 * description and status ("C" completed), and which count screen counts it (sequence type
 * "Location" or "Path").
 */
public class ObjectInstanceRealTimeBin implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _cycleCountInstanceID;
	private String _binNumber;
	private String _binDesc;
	private String _binStatus;
	private String _sequenceType;

	public int get_cycleCountInstanceID() {
		return _cycleCountInstanceID;
	}

	public String get_binNumber() {
		return _binNumber;
	}

	public String get_binDesc() {
		return _binDesc;
	}

	public String get_binStatus() {
		return _binStatus;
	}

	public String get_sequenceType() {
		return _sequenceType;
	}
}
