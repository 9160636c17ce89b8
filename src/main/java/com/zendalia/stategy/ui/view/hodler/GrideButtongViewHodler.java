package com.zendalia.stategy.ui.view.hodler;

/**
 * The home's category-button row; HomeFragment keeps a field of this type but builds the row with
 * ImageAdapter itself.
 */
public class GrideButtongViewHodler {
}
