package com.dalnono.entities;

/**
 * A bin (or the top bin of a plate) the server names, e.g. the next location of a pick line.
 */
public class EnLPNumber {
	private int _binID;
	private String _binNumber;
	private String _topBinNumber;
	private String _binPath;

	public int get_binID() {
		return _binID;
	}
	public String get_binNumber() {
		return _binNumber;
	}
	public String get_topBinNumber() {
		return _topBinNumber;
	}
	public String get_binPath() {
		return _binPath;
	}
}
