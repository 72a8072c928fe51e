/*
 * A Fragment subclass with no layout, view or behaviour of its own.
 */
package app.zentavo;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment
{
    public EmptyFragment()
    {

    }
}
