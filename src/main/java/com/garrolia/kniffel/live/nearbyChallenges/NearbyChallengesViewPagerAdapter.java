/*
 * Builds one avatar page for each invite that is non-null and has a non-null avatar URL, passing
 * its URL, gallery flag, user id and nearby flag as fragment arguments. Pages are indexed by this
 * filtered list, so a page position need not match the invite's index in the array. deletePage
 * removes a page and notifies, and getItemPosition makes the pager rebuild its pages afterwards.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.NearbyTS;

import java.util.ArrayList;
import java.util.List;

public class NearbyChallengesViewPagerAdapter extends FragmentStatePagerAdapter {
    MainActivity mainActivity;
List<Fragment> fragmentsList = new ArrayList<>();
NearbyTS.Invites[] invites;
    String [] avatarUrls;


    public NearbyChallengesViewPagerAdapter(FragmentManager fm, MainActivity mainActivity, NearbyTS.Invites[] invites) {
        super(fm);
        this.mainActivity = mainActivity;
        this.invites = invites;
        avatarUrls = new String [invites.length];
        for(int i= 0; i < invites.length; i++){
            NearbyTS.Invites invite = invites[i];
            if(invite != null)
            if(invite.getAvatarUrl() != null) {
                NearbyChallangeAvatarFragment avatarFragment = new NearbyChallangeAvatarFragment();
                Bundle bundle = new Bundle();
                bundle.putString(NearbyChallangeAvatarFragment.AVATAR_URL, String.valueOf(invites[i].getAvatarUrl()));
                bundle.putBoolean(NearbyChallangeAvatarFragment.GALLERY, invites[i].isGallery());
                bundle.putLong(NearbyChallangeAvatarFragment.USER_ID, invites[i].getId());
                bundle.putBoolean(NearbyChallangeAvatarFragment.NEARBY_PLAYER, invites[i].isNearby());
                avatarFragment.setArguments(bundle);
                fragmentsList.add(avatarFragment);
            }
        }
    }



    @Override
    public Fragment getItem(int position) {
        // Indexes the filtered list: for invites [a, null, c] there are two pages, and position 1
        // is c.
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList != null ? fragmentsList.size(): 0;
    }

    /**
     * Returns null when position is past the end; the cast holds because the constructor adds only
     * avatar fragments.
     */
    public NearbyChallangeAvatarFragment getAvatarFragment(int position){
        if(fragmentsList != null && fragmentsList.size() > position){
            return (NearbyChallangeAvatarFragment) fragmentsList.get(position);
        }
        return null;
    }


    public void deletePage(int position) {
        // Out-of-range positions are ignored, so no change is signalled.
        if(fragmentsList.size() > position) {
            fragmentsList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the state pager drop every current page on notifyDataSetChanged and
        // fetch pages again through getItem, so a deleted page is not left on screen.
        return POSITION_NONE;
    }
}
