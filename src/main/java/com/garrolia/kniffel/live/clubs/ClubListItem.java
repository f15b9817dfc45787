/*
 * Categories that decide each club-list row's layout and binding, and each item reports one
 * through getItemCategory.
 */
package com.garrolia.kniffel.live.clubs;

public interface ClubListItem {
    int CLUB = 0;
    int CREATE_CLUB = 1;
    int SEARCH_CLUB = 2;
    int SEARCH_BY_LANGUAGE = 3;
    int HEADER = 4;
    int DIVIDER = 5;
    int getItemCategory();
}
