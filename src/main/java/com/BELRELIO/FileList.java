/*
 * Write-only holder of three strings; size and time are never parsed or checked here, so any text
 * the server sends is kept.
 */
package com.BELRELIO;

/**
 * One file of a DirectoryListing: its path, size in bytes and modification time as the server
 * gives them.
 */
public class FileList {
	private String _path = "";
	private String _size_Bytes = "";
	private String _mod_Time = "";

	public void setPath(String path) {
		_path = path;
	}

	public void setSize_Bytes(String size_Bytes) {
		_size_Bytes = size_Bytes;
	}

	public void setMod_Time(String mod_Time) {
		_mod_Time = mod_Time;
	}
}
