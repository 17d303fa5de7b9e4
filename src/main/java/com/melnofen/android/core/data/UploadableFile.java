package com.melnofen.android.core.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Model object for a file that can be uploaded; subclasses provide the
 * required file attributes.
 */
public abstract class UploadableFile implements Comparable<UploadableFile> {

    /**
     * False unless a caller sets it.
     */
    private boolean _isContainingDir = false;

    public abstract String getFullPath();

    public abstract String getExtension();

    public abstract String getName();

    public abstract Date getModifiedDate();

    public abstract boolean isDirectory();

    public abstract InputStream getThumbnailInputStream() throws IOException;
    
  public abstract long getSizeBytes();
    
	public boolean isContainingDir() {
		return _isContainingDir;
	}

	public void setContainingDir(boolean isContainingDir) {
		_isContainingDir = isContainingDir;
	}
	
	/**
	 * Directories always sort before files.
	 * Otherwise entries are ordered by name.
	 */
	@Override
	public int compareTo(UploadableFile file) {
		// Directories sort before files. Within each kind, names are compared case-sensitively, so
		// "Zeta" sorts before "alpha". A null argument or a null name throws NullPointerException.
		if (isDirectory() && !file.isDirectory()) {
			return -1;
		} else if (!isDirectory() && file.isDirectory()) {
			return 1;
		} else {
			return getName().compareTo(file.getName());
		}
	}
}
