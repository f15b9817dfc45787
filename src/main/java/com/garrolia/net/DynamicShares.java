package com.garrolia.net;

import com.garrolia.facebook.FacebookShareListener;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.twitter.TwitterShareListener;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.google.gson.Gson;

public class DynamicShares {
    public static final String KEY = "tbontb", FILE_NAME = "fbData";
    private ShareType[] shareTypes;
    MainActivity mainActivity;
    LocalSaveService localSaveService;

    //Helper function to generate a dynamic share
    //We get a spot and try to find it in our downloaded file
    //Until we find an equal for each parameter in spot we keep looking
    //This means we return null if none found due to wrong spot
    //Or it could mean, we have no file with the data we need
    public ShareType.Details getRandomDetails(String type, String items) {
        // The stored file is chosen per language, so a language switch reads a different file.
        // mainActivity must be set, because this call sits outside the try block and a null
        // mainActivity throws here.
        String temp = localSaveService.loadString(FILE_NAME + "_" + mainActivity.getString(R.string.language), KEY);
        if (temp != null) {
            Gson gson = new Gson();
            try {
                // shareTypes is rebuilt from storage on every call. Any parse error, or a null
                // type, item or id met in the loops, lands in the catch below and yields null.
                shareTypes = gson.fromJson(temp, ShareType[].class);
                if (shareTypes != null && shareTypes.length > 0)
                    for (int i = 0; i < shareTypes.length; i++)
                        if (shareTypes[i].getId().equals(type)) {

                            ShareType dynamicType = shareTypes[i];
                            // Only the first type with a matching id that has no items ends the
                            // search. If a type's items exist but none match, later types with the
                            // same id are still searched.
                            if (dynamicType.getItems() != null && dynamicType.getItems().length > 0) {
                                for (int j = 0; j < dynamicType.getItems().length; j++) {
                                    ShareType.Item dynamicItem = dynamicType.getItems()[j];
                                    //found our item
                                    if (dynamicItem.getId().equals(items)) {
                                        if (dynamicItem.getVariants() != null && dynamicItem.getVariants().length > 0)
                                            //just pick one of the variants at random
                                            return dynamicItem.getVariants()[Kniffel.random.nextInt(dynamicItem.getVariants().length)].getDetails();
                                        else
                                            //no variants
                                            return null;
                                    }
                                }
                            } else
                                //no items
                                return null;
                        }
            } catch (Exception ignored) {
            }
        }
        // Null means one of three things: nothing is stored, there is no matching type and item,
        // or reading the file failed.
        return null;
    }

    public void FacebookShare(ShareType.Details details, FacebookShareListener facebookShareListener) {
        // details must not be null. The second argument is always null here.
        mainActivity.getMyFacebook().shareLink(details.getText(), null, details.getLink(), facebookShareListener);
    }

    public void TwitterShare(ShareType.Details details, TwitterShareListener twitterShareListener) {
        Log.d("TwitterURL", getTwitterUrl(details.getLink()), true);
        // When there are no tags, null is passed on for them.
        if (details.getTags() == null)
            mainActivity.getMyTwitter().sendTwitter(getTwitterUrl(details.getLink()), details.getText(), null, twitterShareListener);
        else
            mainActivity.getMyTwitter().sendTwitter(getTwitterUrl(details.getLink()), details.getText(), details.getTags(), twitterShareListener);
    }

    public String getTwitterUrl(String link) {
        // The link is appended after the share host (the local game server root while one is set,
        // as ImageLoader does) as is, with no encoding, so it must already be a valid path.
        return (GameCommunication.getLocalRootUrl() != null ? GameCommunication.getLocalRootUrl() + "/" : "https://dd-share.dicegame.example/") + link;
    }
}
