// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem (bottom bar item: title and icon).
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {
    final String title;
    final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }
}
