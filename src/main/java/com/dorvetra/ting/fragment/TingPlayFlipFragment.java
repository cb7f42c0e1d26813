/*
 * Base for player pages that flip: nextPage and previousPage delegate to flipToBack and
 * flipToFront, whose int results each subclass defines.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.park.fragment.BaseFragment;

import java.io.Serializable;

public abstract class TingPlayFlipFragment extends BaseFragment
  implements Serializable
{
  public abstract int flipToBack();

  public abstract int flipToFront();

  public int nextPage() {
    return flipToBack();
  }

  public int previousPage() {
    return flipToFront();
  }
}
