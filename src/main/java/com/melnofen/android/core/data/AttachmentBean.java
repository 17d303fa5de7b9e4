package com.melnofen.android.core.data;

import android.net.Uri;

/**
 * Bean that contains basic information about an attachment.
 * 
 */
public class AttachmentBean {

	private Uri _dataUri;
	private String _fileName;
	private String _mimeType;

	/**
	 * Source of this attachment, meant to be used by the client to
	 * determine where the attachment came from.
	 * For example, an attachment from a portal could be attachment source "Portal"
	 */
	private String _attachmentSource;
	
	private UploadableFile _file;
	
	/**
	 * This constructor leaves the uploadable file null.
	 */
	public AttachmentBean(Uri dataUri, String fileName, String mimeType, String attachmentSource) {
		_dataUri = dataUri;
		_fileName = fileName;
		_mimeType = mimeType;
		_attachmentSource = attachmentSource;
	}
	
	/**
	 * This constructor leaves the URI, name, MIME type and source null. Callers must check which
	 * form they hold.
	 */
	public AttachmentBean(UploadableFile file) {
		_file = file;
	}
	
	public Uri getDataUri() {
		return _dataUri;
	}
	
	public String getMimeType() {
		return _mimeType;
	}
	
	public String getFileName() {
		return _fileName;
	}
	
	public String getAttachmentSource() {
		return _attachmentSource;
	}
	
	public UploadableFile getUploadableFile() {
		return _file;
	}
}
