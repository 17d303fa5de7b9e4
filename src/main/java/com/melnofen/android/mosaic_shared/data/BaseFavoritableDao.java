package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.database.BaseDao;
import com.melnofen.android.core.util.StringUtil;

import java.util.List;

/**
 *This DAO implementation has access to the database and is able to
 * persist and retrieve the favorite objects on that database.
 *
 */
public abstract class BaseFavoritableDao<E> extends BaseDao {

    /**
     * should release all the reference of this instances.
     */
    public abstract void releaseDb();

    /**
     * @return Returns the list of all the favorite objects.
     */
    public abstract List<E> loadMyFavorites();

    /**
     * @return Returns the list of all the 'history' objects.
     */
    public abstract List<E> loadMyHistory();

    /**
     * Example: current campus "North" gives "North_". With no stored campus name the prefix is "",
     * so names are left unprefixed.
     */
    protected static String getCampusPrefix(){
        String campusName = AppDescriptor.getCurrentCampusName();
        return (StringUtil.isEmpty(campusName)) ? "" : campusName + "_";
    }
}
