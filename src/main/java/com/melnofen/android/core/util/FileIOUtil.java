package com.melnofen.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.melnofen.android.core.log.Logr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple utility class to handle saving and retrieval of Bitmaps and other data from storage
 */
public class FileIOUtil {
	
	//Buffer to speed up streams and for local file manipulation
    public static final int BUFFER_SIZE = 4096;
	public static final String FORWARD_SLASH = "/";
	public static final String GENERAL_DATA_ROOT = "general_data_root";
	public static final String JPG = ".jpg";
	public static final String PERIOD = ".";
	public static final String PNG = ".png";
	public static final String DOUBLEBANG = "!!";
	public static final String UNDERSCORE = "_";

    /**
     * Errors are logged and not thrown, so the caller cannot tell whether the bitmap was written.
     * The bitmap is compressed at quality 100 into dir/bitmapName, creating dir first if needed.
     */
    public static void writeBitmapToDir(Context context, File dir, String bitmapName, Bitmap.CompressFormat fileType, Bitmap data) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            //Create the dir if needed
            if (! dir.exists()) {
                dir.mkdirs();
            }
            //Create the file
            File file = new File(dir, bitmapName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            //Compress the bitmap
            data.compress(fileType, 100, bos);
        } catch (Exception e) {
            Logr.error("Error saving bitmap to internal storage", e);
        } finally {
        	try {
        		// bos is closed first, so its buffered bytes reach the file before fos closes.
        		if(bos != null) {
            		bos.close();
            	}
        		if(fos != null) {
        			fos.close();
        		}
        	} catch(IOException ioe) {
				Logr.error("Error closing streams in saveBitmapToInternalDir()", ioe);
        	}
        }
    }

    /**
     * Returns null if the file is missing or cannot be decoded. Only FileNotFoundException is
     * caught here; any other exception reaches the caller.
     */
    public static Bitmap readBitmapFromDir(Context context, File dir, final String bitmapName) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
        	File path = new File(dir, bitmapName);
			// WRAP THE FILE INPUT STREAM
			fis = new FileInputStream(path);
			// CREATE BUFFERED WRAPPER
			bis = new BufferedInputStream(fis, BUFFER_SIZE);
			// CREATE THE BITMAP USING LIBRARY METHOD BUT WRAPPING BUFFERED
			// STREAM WITH REPAIR CODE
			bitmap = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(bis));
		} catch (FileNotFoundException fnfe) {
			Logr.error("File not found in readBitmapFromDir()", fnfe);
		} finally {
			// Close streams
			try {
				if(fis != null)
					fis.close();
				if(bis != null)
					bis.close();
			} catch(IOException ioe) {
				Logr.error("Error closing streams in readBitmapFromInternalDir()", ioe);
			}
		}
		return bitmap;
	}
    
    /**
     * Deletes a file, or a directory tree depth first. The result reflects only the final delete
     * of fileName itself, so a child that cannot be removed makes that delete fail. If listFiles()
     * returns null, the exception is caught and false is returned.
     */
    public static boolean DeleteFile(Context context, File fileName){
    	//Assume it's correct
		boolean deleted = true;
		try{
	    	if(fileName.isDirectory())
	    	{
	    		for(File child : fileName.listFiles())
	    		{
	    			if(child.isDirectory())
	    				DeleteFile(context, child);
	    			else
	    				child.delete(); // Delete or mark it for deletion
	    		}
	    		
			    //Deleting the main folder.
			    deleted = fileName.delete();
	    	}else { // should be a file
	    		deleted = fileName.delete();
	    	}
		} catch (Exception e){
			Logr.error("Error deleting file", e);
			deleted = false;
		}
    	return deleted;
    }
    
    /**
     * Method to delete a directory and its contents
     * @param file Input directory
     * @return true if the directory was deleted or did not exist; false for a null input or a plain file
     */
    public static boolean removeDirectory(File file) {
        // Stops at the first entry it cannot delete, leaving the tree partly removed.
        boolean success = false;
        if (file != null) {
            if (!file.exists()) {
                success = true;
            } else if (file.isDirectory()) {
	            String[] children = file.list();
	            if (children != null) {
	                for (String children1 : children) {
	                	File entry = new File(file, children1);
	                	if (entry.isDirectory()){
	                    	if (!removeDirectory(entry)){
	                    		return false;
	                    	}
	                    } else {
	                        if (!entry.delete()) {
	                            return false;
	                        }
	                    }
	                }
	            }
	            success = file.delete();
            }
        }
        return success;
    }
    
    /**
     * Any existing file is deleted and recreated, so its content is replaced and not appended.
     * attachmentInputStream is read to its end but never closed here; the caller keeps ownership
     * of it.
     */
    public static boolean writeDataToDir(Context context, File dir, String fileName, InputStream attachmentInputStream) {
        boolean success = true;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            //Create the file
            File file = new File(dir, fileName);
            if (file.exists()) {
            	DeleteFile(context, file);
				file.createNewFile();
            } else {
            	//Create the dir if needed
                if (! dir.exists()) {
                    dir.mkdirs();
                }
            }
        	fos = new FileOutputStream(file);
        	bos = new BufferedOutputStream(fos);

        	byte [] buff = new byte[1024]; 
    		int l = 0;
        	
    		// read() returns -1 at end of stream; only the l bytes actually read are written.
    		while((l = attachmentInputStream.read(buff)) != -1) {
        	    bos.write(buff, 0, l);
        	}
        } catch (FileNotFoundException fnfe) {
            Logr.error("File not found!", fnfe);
            success = false;
        } catch (IOException ioe) {
        	Logr.error("IO exception", ioe);
            success = false;
        } finally {
        	try {
	        	// bos is flushed before fos is closed, so bytes still held in its buffer reach the
	        	// file.
	        	if(bos != null) {
	            	bos.flush();
	            	bos.close();
	            }
	            if(fos != null) {
	            	fos.close();
	            }
            } catch(Exception e) {
            	Logr.error("Error closing streams", e);
            }
        }
        
        return success;
    }
    
    /**
     * Gets the available external memory size.
     * Prefers removable storage if /emmc is present, else returns the available size of external storage, which may be built-in
     * 
     * @return Available size of external (i.e. removable) memory
     */
    public static long getAvailableExternalMemorySize() {
	    File path;
	    File emmc = new File("/emmc");
	    // /emmc is used only when it exists and is both readable and writable; otherwise the
	    // platform external storage directory is measured.
	    if (emmc.exists() && emmc.canRead() && emmc.canWrite()) {
	    	path = new File("/emmc");
	    } else {
	    	path = Environment.getExternalStorageDirectory();
	    }
	    
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Both factors are long, so the product cannot overflow int. Example: 1000 free blocks of
	    // 4096 bytes gives 4,096,000 bytes.
	    return availableBlocks*blockSize;
    }

	/** 
     * @return the available size of internal memory
     */
	public static long getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks*blockSize;
	}
	
	public static String getMediaPath() {
		String mediaStorageDirectoryAbsolutePath;
		File emmc = new File("/emmc");
		
		if (emmc.exists() && emmc.canRead() && emmc.canWrite()) {
			mediaStorageDirectoryAbsolutePath = "/emmc";
		} else {
			mediaStorageDirectoryAbsolutePath = Environment.getExternalStorageDirectory().toString();
		}
		
		return mediaStorageDirectoryAbsolutePath;
	}
	
	/**
	 * mkdir() creates only the last path level under the media path. A directory that already
	 * exists is returned as is; null is returned only when mkdir() fails and the directory does
	 * not exist.
	 */
	public static File createMediaDirectory(Context context, String dirName) {
		File mediaStorageDirectory = new File(getMediaPath());
		
		File locatedMediaDirectory = new File(mediaStorageDirectory.getAbsolutePath() + File.separator + dirName);
		if (!locatedMediaDirectory.mkdir()) {
			if (!locatedMediaDirectory.exists()) {
				locatedMediaDirectory = null;
			}
		}
		
		return locatedMediaDirectory;
	}

    /**
     * Copies a file from a source to a destination.
     *
     * @param src the source file
     * @param dest the destination file
     * @return Whether or not the copy was a success.
     */
    public static boolean copyFile(File src, File dest) {

        boolean copied = false;
        try {
            // The input stream is closed even when the copy throws.
            final InputStream in = new FileInputStream(src);
            try {
                copied = copyToFile(in, dest);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logr.error("Error in copyFile", e);
            copied = false;
        }
        return copied;
    }

    /**
     * Copies an input stream to a destination file.
     *
     * @param inputStream the input stream
     * @param dest the destination file
     * @return Whether or not the copy was a success.
     */
    public static boolean copyToFile(InputStream inputStream, File dest) {
        // An existing dest is deleted first, so the result holds only the stream's bytes. The
        // caller's inputStream is not closed here.
        boolean copied = true;
        try {
            if (dest.exists()) {
                dest.delete();
            }
            final FileOutputStream out = new FileOutputStream(dest);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[BUFFER_SIZE];
                int len;
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.flush();
                try {
                    // sync() asks the OS to push the written data to the device before close. If
                    // sync fails, the failure is logged and does not change the result.
                    out.getFD().sync();
                } catch (IOException e) {
                    Logr.error("Could not ensure that data which is buffered within the underlying implementation is written out", e);
                }
                out.close();
            }
        } catch (IOException e) {
            copied = false;
            Logr.error("Could not close the stream in copyToFile", e);
        }
        return copied;
    }
}
