package com.ixravik.app.utils;

import com.ixravik.app.network.model.TvCategory;

import java.util.List;

/**
 * Holds the live TV categories shared across the app.
 */
public abstract class CategoryCache {

    // Static, so it keeps its value for as long as the process runs.
    public static List<TvCategory> tvCategories;
}
