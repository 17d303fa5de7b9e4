/*
 * Shows one person's directory details. The uid, names and picture come from the fragment
 * arguments; on resume a detail request is queued unless the view is already populated, and the
 * Otto-subscribed handler passes the response on to populateView. populateView builds one card per
 * attribute group, records the person in history and rebuilds the menu. Once a person is loaded,
 * the menu offers a favorite toggle whose label follows the DAO, plus two contact actions handed
 * to the host activity, which must implement OnEditContactMenuItem. The DAO is fetched on each
 * resume and its database released on pause.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DirectoryDetailsFragment extends MosaicDataFragment
{
	public static final String FULL_NAME = "name";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String PICTURE_URL = "picture_url";
	public static final String UID = "uid";
	/**
	 * Menu item ids matched in safeOnOptionsItemSelected; the two contact ids are public so the
	 * host can tell which action onEditContactMenuItem reports.
	 */
	private static final int ACTION_FAVORITE = 9958610;
	public static final int ACTION_ADD_TO_EXISTING_CONTACT = 9958611;
	public static final int ACTION_CREATE_NEW_CONTACT = 9958612;
	
	/**
	 * Set in safeOnAttach from the host activity and used for both contact actions.
	 */
	OnEditContactMenuItem _editContactMenuItem;	
	private PersonViewObject _person;	
	private DirectoryDao _dao;
	/**
	 * Holds the favorite menu item so toggleMenuItem can relabel it without rebuilding the menu;
	 * stays null until a person has loaded.
	 */
	private MenuItem _favoritesField;	
	private String _pictureURL;	
	/**
	 * These defaults apply only without arguments; Bundle.getString returns null for a missing
	 * key, so an argument bundle lacking a name replaces them with null.
	 */
	private String _firstName = "";
	private String _lastName = "";
	private String _uid;	
	public int _sourceFragment;
	public String _fullName;
	
	public final static int PICK_CONTACT = 8084;
	public final static int REQUEST_ADD_CONTACT = 40;
	
	public DirectoryDetailsFragment()
	{
		_dao = null;
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		setHasOptionsMenu(true);

		Bundle args = getArguments();
		if (args != null)
		{
			_firstName = args.getString(FIRST_NAME);
			_lastName = args.getString(LAST_NAME);
			_pictureURL = args.getString(PICTURE_URL);
			_uid = args.getString(UID);
			_fullName = args.getString(FULL_NAME);
		}
	}
	
	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
				
		// Fetched again on every resume because safeOnPause releases its database.
		_dao = DirectoryDao.getDirectoryDao(getActivity());
						
		if (!hasBeenPopulated())
		{
			startDataLoad();
		}
	}
	
	@Override
	public void startDataLoad()
	{
		// The request is keyed only by the uid from the arguments, so a missing uid is sent as-is.
		RequestCallSpec call = DirectoryCallBuilderUtil.getDirectoryDetailCall(getActivity(), _uid);	
		
		MosaicDataRequestor.getInstance().enqueueRequest(call);	
		Logr.info("DirectoryPersonFragment: enqueueing request for data");
	}
	
	@Override
	public void safeOnAttach(Activity activity)
	{
		try 
		{
			_editContactMenuItem = (OnEditContactMenuItem) activity;
		}
		catch (ClassCastException e)
		{
			// A host that does not implement the callback fails at attach time, not later when a
			// contact action is chosen.
			throw new ClassCastException(activity.toString()
					+ " must implement OnEditContactMenuItem");
		}
	}
	
	@Override
	public int getLayout()
	{
		return R.layout.directory_details_view;
	}
	
	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vw = super.safeOnCreateView(inflater, container, savedInstanceState);
		
		int placeholderImage = TCR.getDrawable("person_placeholder", R.drawable.person_placeholder);
		int directoryImage = TCR.getDrawable("sb_directory", R.drawable.sb_directory);
		DetailsUtil.loadHeaderImages(vw, _pictureURL, placeholderImage, directoryImage);

		TextView fullNameView = (TextView)vw.findViewById(R.id.txtHeaderText1);
		if (fullNameView == null)
		{
			Logr.error("header title was null!");
		}
		else
		{
			// The header shows the full name from the arguments, not a name from the response.
			fullNameView.setText(_fullName);
		}

		return vw;		
	}

	@Override
	public void safeOnPause()
	{
		super.safeOnPause();
		if (_dao != null)
		{
			_dao.releaseDb();
		}
	}
	
	@Subscribe public void onPersonResponseError(PersonResponse.Error error)
	{
		// Request failures go to the base class's handler together with the original call spec.
		handleTaskException(error.getThrowable(), PersonResponse.class, (RequestCallSpec) error.getRequest());
	}
	
	@Subscribe 
	public void onPersonResponse(PersonResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}
	
	@Override
	public void populateView(Object response)
	{		
		View view = getView();		
							
		// With no view, for example after the view is destroyed, the response is dropped and no
		// history is written.
		if (view != null)
		{
			List<TCAttributeGroup> attributeGroups = null;
			Vector<PersonViewObject> persons = ((PersonResponse)response).getPersons();
			if (CollectionUtil.isNotEmpty(persons))
			{
				// Only the first person is used. Its uid, names and picture are replaced with the
				// argument values, so favorites and history rows match what the header shows.
				_person = persons.get(0);
				_person.setUid(_uid);
				_person.setFirstName(_firstName);
				_person.setLastName(_lastName);
				_person.setPictureURL(_pictureURL);
				
				attributeGroups = _person.getExtraDataGroups();
				// Rebuilds the options menu now that _person is set; before this,
				// safeOnCreateOptionsMenu adds nothing.
				getSherlockActivity().supportInvalidateOptionsMenu();
			}

			LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.details_view);
			detailLayout.removeAllViews();
	
			// Covers both a response with no persons and a person with no attribute groups,
			// showing a message card instead.
			if (CollectionUtil.isEmpty(attributeGroups))
			{
				String msgText = getString(TCR.getString("no_directory_detail",R.string.no_directory_detail));
				LinearLayout cardLayout = DetailsUtil.getMessageAttributeLayout(getActivity(), msgText);
				detailLayout.addView(cardLayout);
			}
			else
			{
				for (TCAttributeGroup attributeGroup : attributeGroups)
				{
					DetailsCard card = new DetailsCard();
					card.setName(attributeGroup.getName());			
					card.addAttributes(attributeGroup.getAttributes());					
					
					LinearLayout cardLayout = card.getLayout(getActivity());
					detailLayout.addView(cardLayout);
				}
			}
			// Runs on every populate; addToHistory skips the write while _person is still null.
			addToHistory();
			MenuUtil.indicateAvailableMenuOptions(getActivity(), TCR.getString("available_menu_option_directory_detail", R.string.available_menu_option_directory_detail));
			
		}
	}
		
	@Override
	public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// No menu items until a person has loaded, so none of the menu actions can run with a null
		// _person.
		if (_person != null) 
		{
			// Asks the DAO on every menu build, so the label follows the stored state.
			boolean isFavorite = _dao.isAlreadyAFavorite(_uid);
			Integer itemTitle;
			if(isFavorite)
			{
				itemTitle = TCR.getString("remove_from_favorites", R.string.remove_from_favorites);
				menu.add(0, ACTION_FAVORITE, 0, itemTitle).setIcon(R.drawable.menu_favorites_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}			
			else
			{
				itemTitle = TCR.getString("add_to_favorites", R.string.add_to_favorites);
				menu.add(0, ACTION_FAVORITE, 0, itemTitle).setIcon(R.drawable.menu_favorites_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}								
			
			menu.add(0, ACTION_ADD_TO_EXISTING_CONTACT, 0, TCR.getString("add_existing_contact", R.string.add_existing_contact)).setIcon(R.drawable.menu_add_existing_contact).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, ACTION_CREATE_NEW_CONTACT, 0, TCR.getString("create_new_contact", R.string.create_new_contact)).setIcon(R.drawable.menu_create_new_contact).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
						
			_favoritesField = menu.findItem(ACTION_FAVORITE);			
		}
	}
	
	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		boolean retval = false;
		// Unknown ids return false, leaving the item for other handlers.
		switch (item.getItemId()) 		
		{
		  case ACTION_FAVORITE:
			  doFavoriteAction();
		      retval = true;
		      break;
		  case ACTION_ADD_TO_EXISTING_CONTACT:
		    	   _editContactMenuItem.onEditContactMenuItem(_person, ACTION_ADD_TO_EXISTING_CONTACT);
		    	   retval = true;
		    	   break;
		  case ACTION_CREATE_NEW_CONTACT:
		    	   _editContactMenuItem.onEditContactMenuItem(_person, ACTION_CREATE_NEW_CONTACT);
		    	   retval = true;
		    	   break;   	   
		}
		return retval;
	}	
	
	public void doFavoriteAction()
	{
		if(_dao == null)
		{
			Logr.error("_dao is null");
		}
		else
		{		
			int successMessage;
			// The current state is read from the database rather than from the menu label, so the
			// toggle acts on what is actually stored.
			boolean isAFavorite = _dao.isAlreadyAFavorite(_uid);
			if (isAFavorite)
			{
				removeAsFavorite();
				successMessage = TCR.getString("favorite_removed", R.string.favorite_removed);
			}
			else
			{			
				addAsFavorite();
				successMessage = TCR.getString("favorite_added", R.string.favorite_added);
			} 
			Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	public void addAsFavorite()
	{
		if (_dao == null)
		{
			Logr.error("_dao is null");
		}
		else 
		{
			DirectoryAnalytics.addFavorite(MosaicAnalyticsUtil.get(getActivity()),_person.getFullName());
			HashMap<String, String> sessionValues = new HashMap<String, String>();
			sessionValues.put("Person", _person.getFullName());
			MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Add Favorite", sessionValues);
			// If the insert throws SQLException, the menu is not relabeled and the exception
			// reaches the caller.
			_dao.insertFavorite(_person);
			toggleMenuItem(true);
		}
	}
	
	public void removeAsFavorite()
	{
		if(_dao == null)
		{
			Logr.error("_dao is null");
		}
		else
		{
			DirectoryAnalytics.removeFavorite(MosaicAnalyticsUtil.get(getActivity()),_person.getFullName());
			HashMap<String, String> sessionValues = new HashMap<String, String>();
			sessionValues.put("Person", _person.getFullName());
			MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Remove Favorite", sessionValues);
			// The delete uses the uid stored on _person, which populateView set from the
			// arguments.
			_dao.deleteFavorite(_person.getUid());	
			toggleMenuItem(false);
		}		
	}
	
	private void toggleMenuItem(boolean isAFavorite)
	{
		if (_favoritesField == null)
		{
			Logr.error("_favoritesField is null");
		}
		else if (isAFavorite)
		{
			_favoritesField.setTitle(TCR.getString("remove_from_favorites", R.string.remove_from_favorites));
			_favoritesField.setIcon(R.drawable.menu_favorites_remove);
		}
		else 
		{
			_favoritesField.setTitle(TCR.getString("add_to_favorites", R.string.add_to_favorites));
			_favoritesField.setIcon(R.drawable.menu_favorites_add);
		}
	}

	public void addToHistory()
	{
		if (_dao != null && _person != null) {
			List<PersonViewObject> history = _dao.loadMyHistory();
			// Whether the person counts as already present depends on PersonViewObject's equals,
			// since contains compares with it.
			if (!history.contains(_person)) {
				_dao.insertHistory(_person);
			}
		}
	}
	
	/**
	 * Implemented by the host activity so that contact actions can run outside this fragment, with
	 * the chosen menu id saying which action.
	 */
	public interface OnEditContactMenuItem
	{
		public void onEditContactMenuItem(PersonViewObject person, int menuItemId);
	}
		
}
