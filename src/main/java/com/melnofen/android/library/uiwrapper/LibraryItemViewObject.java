/*
 * Wraps a LibraryItem for list display and for passing between Android components as a Parcel.
 * Items built from the factory or the Context constructor can format their body with the Context.
 * Items rebuilt from a Parcel have no Context, so getBody falls back to the type alone.
 * writeToParcel and the Parcel constructor must keep the same order: nine strings, then for
 * authors, editions and imprints a count followed by a string array. The remaining interface
 * methods return fixed values for the list row and for image loading.
 */
package com.melnofen.android.library.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.LoadingImageViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.library.R;
import com.melnofen.android.library.data.LibraryItem;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;
import java.util.Vector;

/**
 * View Object wrapping the LibraryItem data model object.
 *
 */
public class LibraryItemViewObject extends LibraryItem implements ViewObjectInterface, LoadingImageViewObjectInterface, Parcelable {
  // Context used to resolve strings for the body text.
  private Context _context;
  
  /**
   * LibraryItemViewObject Factory
   *
   */
  public static BeanFactory getFactory(final Context context) {
    // Each newBean call returns a new view object bound to the same Context; being a LibraryItem
    // subclass, it suits code that casts factory output to LibraryItem.
    return new BeanFactory() {
      
      @Override
      public Object newBean() {
        return new LibraryItemViewObject(context);
      }
    };
  }
  
  /**
   * Constructor
   *
   * @param context
   */
  public LibraryItemViewObject(Context context) {
    _context = context;
  }
  
  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    
    dest.writeString(_title);
    dest.writeString(_isbn);
    dest.writeString(_type);
    dest.writeString(_itemId);
    dest.writeString(_statementOfResponsibility);
    dest.writeString(_availableString);
    dest.writeString(_imageUrl);
    dest.writeString(_imageUrlLarge);
    dest.writeString(_description);
    
    // List entries are cast to String; a vector holding any other type fails here with
    // ClassCastException.
    String[] authorList = new String[_authors.size()];
    for (int i = 0; i < _authors.size(); i++) {
      authorList[i] = (String) _authors.get(i);
    }
    // The count goes ahead of the array because the reading side needs an array of the right
    // length before readStringArray can fill it; writeStringArray also writes its own length.
    dest.writeInt(authorList.length);
    dest.writeStringArray(authorList);
    
    String[] editionList = new String[_editions.size()];
    for (int i = 0; i < _editions.size(); i++) {
      editionList[i] = (String) _editions.get(i);
    }
    dest.writeInt(editionList.length);
    dest.writeStringArray(editionList);
    
    String[] imprintList = new String[_imprints.size()];
    for (int i = 0; i < _imprints.size(); i++) {
      imprintList[i] = (String) _imprints.get(i);
    }
    dest.writeInt(imprintList.length);
    dest.writeStringArray(imprintList);
  }
  
  /**
   * Rebuilds an item from the fragment arguments once they come back from a Parcel.
   */
  public static final Parcelable.Creator<LibraryItemViewObject> CREATOR = new Parcelable.Creator<LibraryItemViewObject>() {
    @Override
    public LibraryItemViewObject createFromParcel(Parcel in) {
      return new LibraryItemViewObject(in);
    }

    @Override
    public LibraryItemViewObject[] newArray(int size) {
      return new LibraryItemViewObject[size];
    }
  };

  /**
   * Reads fields in exactly the order writeToParcel wrote them; a change to one side must be
   * mirrored on the other, or every later field is read from the wrong position. The Context stays
   * null here.
   */
  public LibraryItemViewObject(Parcel in) {
    
    _title = in.readString();
    _isbn = in.readString();
    _type = in.readString();
    _itemId = in.readString();
    _statementOfResponsibility = in.readString();
    _availableString = in.readString();
    _imageUrl = in.readString();
    _imageUrlLarge = in.readString();
    _description = in.readString();
    
    // Example: two authors were written as 2 and then a two-entry array; len 2 sizes authorList to
    // match the stored array's length.
    int len = in.readInt();
    String[] authorList = new String[len];
    _authors = new HappyVector();
    in.readStringArray(authorList);
    for (int i = 0; i < authorList.length; i++) {
      // A failing add is logged and skipped, so the rest of the list is still restored.
      try {
        _authors.add(authorList[i]);
      }
      catch (Exception e) {
        Logr.error("Exception while trying to unparcel LibraryItemViewObject: " + e);
      }
    }
    
    String[] editionList = new String[in.readInt()];
    _editions = new HappyVector();
    in.readStringArray(editionList);
    for (int i = 0; i < editionList.length; i++) {
      try {
        _editions.add(editionList[i]);
      }
      catch (Exception e) {
        Logr.error("Exception while trying to unparcel LibraryItemViewObject: " + e);
      }
    }
    
    String[] imprintList = new String[in.readInt()];
    _imprints = new HappyVector();
    in.readStringArray(imprintList);
    for (int i = 0; i < imprintList.length; i++) {
      try {
        _imprints.add(imprintList[i]);
      }
      catch (Exception e) {
        Logr.error("Exception while trying to unparcel LibraryItemViewObject: " + e);
      }
    }
    
  }
  
  @Override
  public DateObject getDate() {
    return null;
  }
  
  @Override
  public String getSubtitle() {
    // The subtitle is the statement of responsibility as stored, possibly null.
    return getStatementOfResponsibility();
  }
  
  @Override
  public String getBody() {
    // With editions present and a Context available, the body is the formatted type plus all
    // editions; otherwise it is the type alone.
    return StringUtil.isNotEmpty(super.getAllEditions()) && _context != null ? _context.getString(
        TCR.getString("body_library_item", R.string.body_library_item), getType(), getAllEditions()) : super.getType();
  }
  
  @Override
  public String getTitle() {
    return super.getTitle();
  }
  
  /**
   * Derived from the raw availability string by the inherited getIntegerString; the list adapter
   * treats a null result, or one without a status, as nothing to show.
   */
  public LibraryItem.AvailabilityInfo getAvailabilityInfo() {
    return super.getIntegerString(super.getAvailableString());
  }
  
  /* Interface Methods */
  
  @Override
  public int getTextColor() {
    return R.color.black;
  }
  
  @Override
  public int getBackgroundResourceID() {
    return 0;
  }
  
  @Override
  public int getImageResource() {
    return 0;
  }
  
  @Override
  public int getImageResourceTwo() {
    return 0;
  }
  
  @Override
  public String getWebViewContent() {
    return null;
  }
  
  @Override
  public String getWebViewBaseURL() {
    return null;
  }
  
  /* Loading Image Interface Methods */
  
  @Override
  public boolean hideImageOnNull() {
    return false;
  }
  
  @Override
  public boolean cropImage() {
    return false;
  }
  
  @Override
  public int getLoadingSignResource() {
    return R.drawable.loading_actionbar_dark;
  }
  
  @Override
  public int getNoImageResource() {
    return R.drawable.item_placeholder;
  }
  
  @Override
  public boolean writeImageToDisk() {
    return false;
  }
  
  @Override
  public Bitmap.CompressFormat getImageFormat() {
    return null;
  }
  
  @Override
  public File getSaveDiskDirectory() {
    return null;
  }
  
  @Override
  public String getBitmapName() {
    return null;
  }
  
  @Override
  public int getTransparency() {
    return 200;
  }
  
  @Override
  public int getCropImagePercentage() {
    return 0;
  }
  
  @Override
  public int getHorizontalStartPosition() {
    return 0;
  }
  
  @Override
  public int getVerticalStartPosition() {
    return 0;
  }
  
  /**
   * Only the first author is shown: authors [A, B] give A, and with no authors the result is an
   * empty string rather than null.
   */
  public String getAuthorsString() {
    final Vector authors = getAuthors();
    return CollectionUtil.isNotEmpty(authors) ? authors.get(0).toString() : "";
  }
  
  @Override
  public int getScalingWidth() {
    return 0;
  }
  
  @Override
  public int getScalingHeight() {
    return 0;
  }
  
  @Override
  public boolean scaleImage() {
    return false;
  }
}
