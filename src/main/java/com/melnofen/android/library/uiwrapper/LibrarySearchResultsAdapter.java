/*
 * Adds paged loading to the library search result list by wrapping a LibrarySearchItemListAdapter.
 * The constructor takes its counters from the first page's response. cacheInBackground then
 * requests the next page with the same search inputs, records the new items and counters, and
 * updates the total-results label through the UI thread. appendCachedData then hands the fetched
 * items to the wrapped adapter, while getPendingView and rebindPendingView manage the loading row
 * shown during a fetch.
 */
package com.melnofen.android.library.uiwrapper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnofen.android.core.error.MobileRuntimeException;
import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.library.R;
import com.melnofen.android.library.data.LibrarySearchOption;
import com.melnofen.android.library.response.LibraryItemResponse;
import com.melnofen.android.library.util.EndlessAdapter;
import com.melnofen.android.library.util.LibraryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * Customized EndlessAdapter for loading of more library results to the search
 * result list.
 *
 */
public class LibrarySearchResultsAdapter extends EndlessAdapter {

  private static final int                   LIST_ITEM = R.layout.library_search_list_item;

  /**
   * Starts at 0 and is then taken from each response's start index; the next request asks for this
   * plus the page size.
   */
  private int                                _startIndex;
  /**
   * Set once from the first response; when false no further page is ever requested, and the
   * pending row's loading text and progress bar are not made visible.
   */
  private boolean                            _dataBeyondFirstCall;
  /**
   * Items received so far, starting with the first page's count; the total stays fixed from the
   * first response.
   */
  private int                                _visibleResults   = 0;
  private int                                _totalResults     = 0;
  private int                                _pageSize;
  private String                             _searchVal;
  private boolean                            _isAdvancedSearch;
  private List<String>                       _searchKeywords;
  private List<LibrarySearchOption>          _searchOptions;
  private List<LibraryItemViewObject>        _results;
  private Activity                           _activity;

  public LibrarySearchResultsAdapter(Activity activity, List<LibraryItemViewObject> libraryItems, List<LibrarySearchOption> searchOptions, List<String> searchKeywords, String searchVal, boolean isAdvancedSearch, LibraryItemResponse response) {
    super(new LibrarySearchItemListAdapter(activity, libraryItems, LIST_ITEM));
    _activity = activity;
    _searchOptions = searchOptions;
    _searchKeywords = searchKeywords;
    _isAdvancedSearch = isAdvancedSearch;
    _searchVal = searchVal;
    _pageSize = response.getPageSize();
    _dataBeyondFirstCall = response.hasMorePages();
    _visibleResults = response.getSearchItems().size();
    _totalResults = response.getTotalResults();
  }

  @Override
  protected View getPendingView(ViewGroup parent) {
    Logr.debug("Rebinding pending view for <" + parent + ">");
    final View row = _activity.getLayoutInflater().inflate(
        R.layout.library_search_loading_more, null);

    // The normal cell stays hidden until rebindPendingView fills it.
    row.findViewById(R.id.normal_list_cell).setVisibility(View.GONE);
    if (_dataBeyondFirstCall) {
      final TextView loadingMore = (TextView) row
      .findViewById(R.id.loading_more);
      loadingMore.setText(TCR.getString("loading_more_items",
      R.string.loading_more_items));
      loadingMore.setVisibility(View.VISIBLE);

      final ProgressBar pb = (ProgressBar) row
      .findViewById(R.id.loading_progress_bar);
      if (pb != null) {
        pb.setVisibility(View.VISIBLE);
      }
    }

    return row;
  }

  @Override
  protected void rebindPendingView(int position, View row) {

    Logr.debug("Rebinding pending view for <" + position + "> with row <"
        + row + ">");
    final View child = row.findViewById(R.id.normal_list_cell);
    // Reuses the wrapped adapter's row binding on the embedded normal cell, which is shown only
    // when that binding returns a view; it returns null for positions past the data.
    final View data = getWrappedAdapter().getView(position, child, null);

    if (data != null) {
      child.setVisibility(View.VISIBLE);
    }

    row.findViewById(R.id.loading_more).setVisibility(View.GONE);
  }

  @Override
  protected boolean cacheInBackground() {

    boolean hasMore = false;

    if (this._dataBeyondFirstCall) {
      // Cleared first, so appendCachedData adds nothing if the request throws before results
      // arrive.
      _results = null;
      try {
        // Example: start index 0 and page size 20 request "20"; if that response reports start
        // index 20 and page size 20, the next request is "40".
        String startIndex = Integer.toString(_startIndex + _pageSize);
        RequestCallSpec searchItemsCall = LibraryCallBuilderUtil.getLibraryItemsCall(_activity, _searchOptions, _searchKeywords, _isAdvancedSearch, _searchVal, startIndex);
        IResponseHandler handler = searchItemsCall.getHandler();
        String targetUri = searchItemsCall.getTargetUri();
        int targetHost = searchItemsCall.getTargetHost();
        Integer version = searchItemsCall.getVersion();
        final LibraryItemResponse response = (LibraryItemResponse) MosaicDataCallUtil.sendDataGETRequest(_activity, handler, targetUri, targetHost, version);

        _results = response.getSearchItems();
        _startIndex = response.getStartIndex();
        // Counts the items actually received, so a short last page adds only its own size: 20 then
        // 7 items gives 27.
        _visibleResults += _results.size();
        _pageSize = response.getPageSize();
        
        Runnable updateResults = new Runnable() {
            @Override
            public void run() {
                TextView tv = (TextView) _activity.findViewById(R.id.search_total_results);
                if (tv != null) {
                    String sMessage = _activity.getString(
                            TCR.getString("search_total_results", R.string.search_total_results),
                            _visibleResults,    // total so far
                            _totalResults);     // possible total
                    tv.setText(sMessage);
                }
            }
        };
        // View changes must happen on the UI thread, so the label update is posted there; the
        // runnable reads the counters at the time it runs.
        _activity.runOnUiThread(updateResults);

        hasMore = response.hasMorePages();
      }
      catch (StandardNetworkException e) {
        Logr.debug("Loading more library search results failed: " + e);
      }
      catch (MobileRuntimeException e) {
        Logr.debug("Loading more library search results failed: " + e);
      }
    }

    // On a StandardNetworkException or a parse failure the counters are left unchanged and false is returned.
    return hasMore;
  }

  @Override
  protected void appendCachedData() {

    // Null when no page was fetched or the fetch threw; the list is then left as it was.
    if (_results != null) {
      final LibrarySearchItemListAdapter sila = (LibrarySearchItemListAdapter) getWrappedAdapter();
      sila.addItems(_results);
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Every row, including the loading row, reports itself enabled.
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }
}
