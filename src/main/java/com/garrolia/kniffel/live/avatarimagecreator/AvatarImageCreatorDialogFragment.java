/*
 * Shows a picked bitmap in an AvatarImageCreatorView so the player can move and zoom it, then
 * passes the original and cropped images to an UploadAvatarImageDialog. setImage stores the bitmap
 * and gallery flag and pushes them to the view at once if the view already exists; otherwise
 * afterViews applies them once views are bound. The accept, back and out-of-memory paths clean up
 * the view and call hideProfileDialogFragment on the main menu fragment. Button clicks pass
 * through a shared two-second throttle, and pausing always dismisses the dialog.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.net.GameCommunication;

public class AvatarImageCreatorDialogFragment extends DialogFragment implements CreateBitmapExceptionListener, UploadAvatarImageDialog.CleanupListener{
    AvatarImageCreatorView avatarImageCreatorView;
    LinearLayout movePictureTextLayout, zoomPictureTextLayout;

    MainActivity mainActivity;
    Bitmap bitmap;
    GameCommunication.UploadListener listener;
    boolean forGallery;

    long lastClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // The cast assumes the host activity is a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity)getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the crop state is not kept when the app goes to the
        // background; the creator has to be opened again.
        dismiss();
    }

    public void setUploadListener(GameCommunication.UploadListener listener) {
        this.listener = listener;
    }

    /**
     * May run before the views exist; in that case only the fields are stored and afterViews
     * applies them later.
     */
    public void setImage(Bitmap bitmap, boolean forGallery) {
        this.bitmap = bitmap;
        this.forGallery = forGallery;
        if( avatarImageCreatorView != null ) {
            avatarImageCreatorView.setImageBitmap(bitmap);
            // The gallery option counts as available only when activity, player and owner are all
            // non-null; any missing link yields false.
            boolean isGalleryBound = mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null ? mainActivity.getPlayer().getAzureOwner().isGalleryAvailable() : false;
            avatarImageCreatorView.setForGallery(forGallery || isGalleryBound);
        }
    }

    void afterViews() {
        // Without a bitmap or a player owner there is nothing to crop or no one to upload for, so
        // the dialog closes instead of binding the view.
        if( bitmap == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null ) {
            delayedDismiss();
        } else {
            avatarImageCreatorView.setImageBitmap(this.bitmap);
            avatarImageCreatorView.setForGallery(forGallery || mainActivity.getPlayer().getAzureOwner().isGalleryAvailable() );
            avatarImageCreatorView.setExceptionListener(this);
        }
    }

    public void delayedDismiss() {
        // A dismiss that runs late, after the fragment was removed, would otherwise act on a
        // detached fragment.
        if (!isAdded()) {
            return;
        }
        dismiss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While this creator is visible the profile dialog is hidden, and it is shown again when
        // the creator is hidden.
        if( !hidden ) {
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(true);
        }
        else {
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
        }
    }

    public void acceptButton() {
        if( allowClick() ) {

            mainActivity.getSoundManager().startKeypressPlayer();

            if( avatarImageCreatorView != null ) {
                Bitmap b = avatarImageCreatorView.cropImage();
                // A failed crop or a detached fragment aborts the accept without opening the
                // upload dialog.
                if( b == null || getFragmentManager() == null )
                    return;

                UploadAvatarImageDialog dialog = new UploadAvatarImageDialog_();
                if( listener != null )
                {
                    dialog.setUploadListener(listener);
                }

                // These argument keys are read by the upload dialog; it starts in the READY state
                // with no animation.
                Bundle bundle = new Bundle();
                bundle.putParcelable("original_bitmap", bitmap);
                bundle.putParcelable("avatar_bitmap", b);
                bundle.putSerializable("dialog_state", UploadAvatarImageDialog.AvatarImageDialogState.READY);
                bundle.putBoolean("animate", false);
                bundle.putBoolean("is_gallery", forGallery);
                bundle.putInt("gallery_price", ProfileDialogFragment.getGalleryPrice() );
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "uploadAvatarDialog");
                mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
                // The creator is hidden rather than dismissed, so it stays in place behind the
                // upload dialog.
                mainActivity.getMainMenuFragment().hideAvatarCreatorDialogFragment(true);
            }
        }
    }

    /**
     * Same body as dialogCancel; a subclass may run the two at different times.
     */
    public void dialogCancelDelayed() {
        if( mainActivity == null || !isAdded() || getDialog() == null )
            return;
        getDialog().cancel();
    }

    public void dialogCancel() {
        if ( mainActivity == null || !isAdded() || getDialog() == null )
            return;
        getDialog().cancel();
    }


    public void backButton() {
        if( allowClick() ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
            // The view is cleaned before the cancel is requested, so its resources are released
            // even if the cancel is skipped.
            avatarImageCreatorView.cleanup(true);
            dialogCancelDelayed();
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including the one from onPause.
        mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
    }

    @Override
    public void onOutOfMemoryException() {
        // The cancel is requested first, but the view is cleaned and the error shown in this same
        // call.
        dialogCancelDelayed();
        avatarImageCreatorView.cleanup(true);
        mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
        mainActivity.showErrorDialog( getString(R.string.upload_picture_out_of_memory_info) );
    }

    @Override
    public void onCleanup() {

        // Called back by the upload dialog; the null check covers a view that has already been
        // destroyed.
        if( avatarImageCreatorView != null )
            avatarImageCreatorView.cleanup(true);
    }

    // Ignores clicks that follow the previous accepted one within two seconds
    private boolean allowClick() {
        long currentTime = System.currentTimeMillis();
        // lastClick starts at 0, so the first click passes; after an accepted click at t=0, clicks
        // at 1500 and 2000 are rejected, one at 2001 passes; rejected clicks do not move
        // lastClick.
        if ((currentTime - lastClick) > 2000) {
            lastClick = currentTime;
            return true;
        }
        return false;
    }
}
