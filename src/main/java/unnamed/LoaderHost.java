/*
 * Always reports itself disabled, and declares the create, finish and reset callbacks that a
 * loader client implements.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.Loader;

public abstract class LoaderHost
{
    public boolean isEnabled() {
        return false;
    }

    public static interface LoaderCallbacks<D>
    {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
