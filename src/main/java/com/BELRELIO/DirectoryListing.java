/*
 * Holds a folder's sub-folder names, file entries and path; it only takes values in, and nothing
 * here reads them back.
 */
package com.BELRELIO;

import java.util.ArrayList;

/**
 * A folder listing from the tracker's file service: its sub-folders, its files and its path.
 */
public class DirectoryListing {
	private ArrayList<String> _directories = new ArrayList<String>();
	private ArrayList<FileList> _files = new ArrayList<FileList>();
	private String _path = "";

	/**
	 * The caller's list itself is kept, not a copy.
	 */
	public void set_directories(ArrayList<String> directories) {
		_directories = directories;
	}

	public void set_files(ArrayList<FileList> files) {
		_files = files;
	}

	public void set_path(String path) {
		_path = path;
	}
}
