// Stand-in for the material-banner library's ViewHolderCreator: makes a Holder for each page.
package com.freegeek.android.materialbanner.holder;

public interface ViewHolderCreator<VH extends Holder<?>> {
    VH createHolder();
}
