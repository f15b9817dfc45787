/*
 * Concrete subclass that gives the club-member game dialog its layout, binds its eight views and
 * wires its three click targets through AndroidAnnotations interfaces. onCreate swaps in this
 * instance's notifier, registers the fragment on it, runs the parent onCreate and restores the
 * previous notifier. After onCreateView returns the view, onViewCreated fires the notifier, whose
 * onViewChanged callback looks up the views, attaches listeners and then calls afterViews.
 * onDestroyView clears all the view references, and builder() is how new fragments are made with
 * their argument bundle.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateGameWithClubMemberDialog_
    extends CreateGameWithClubMemberDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier so that only this fragment's view event reaches the listener
     * registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only for the span of init_ and the parent onCreate, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, before onCreateView or after onDestroyView, every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is; otherwise the layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.create_game_with_club_member_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The eight view fields are nulled so the destroyed view tree is not held; onViewChanged
        // assigns them again for a new view.
        contentView_ = null;
        startFriendGame = null;
        startDiceDuelProGame = null;
        friendAvatar = null;
        friendLevel = null;
        currentLevelStar = null;
        friendName = null;
        friendNick = null;
        startWith = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration only; unlike the badge dialog there are no animations to load here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after the view exists triggers binding, click wiring and afterViews
        // in that order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startFriendGame = ((CreateGameWithClubMemberItem) hasViews.internalFindViewById(R.id.startFriendGame));
        startDiceDuelProGame = ((CreateGameWithClubMemberItem) hasViews.internalFindViewById(R.id.startDiceDuelProGame));
        friendAvatar = ((Avatar) hasViews.internalFindViewById(R.id.friendAvatar));
        friendLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.friendLevel));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
        friendName = ((CustomTextView) hasViews.internalFindViewById(R.id.friendName));
        friendNick = ((CustomTextView) hasViews.internalFindViewById(R.id.friendNick));
        startWith = ((CustomTextView) hasViews.internalFindViewById(R.id.startWith));
        View view_createGameBackButton = hasViews.internalFindViewById(R.id.createGameBackButton);
        // Views missing from the layout are skipped rather than failing.
        if (view_createGameBackButton!= null) {
            view_createGameBackButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreateGameWithClubMemberDialog_.this.createGameBackButton();
                }

            }
            );
        }
        // The two item rows are themselves the click targets for starting a game.
        if (startFriendGame!= null) {
            startFriendGame.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreateGameWithClubMemberDialog_.this.startFriendGame();
                }

            }
            );
        }
        if (startDiceDuelProGame!= null) {
            startDiceDuelProGame.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreateGameWithClubMemberDialog_.this.startDiceDuelProGame();
                }

            }
            );
        }
        // afterViews runs after the listeners are set; setOnClickListener makes a view clickable,
        // so a setInfoText call here with text can still turn the Dice Duel Pro row back to not
        // clickable.
        afterViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Beans are stored under their own class, so the cast matches; an unknown class gives
        // null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CreateGameWithClubMemberDialog>
    {


        @Override
        public CreateGameWithClubMemberDialog build() {
            // The subclass is built so its view binding runs, carrying the bundle the builder
            // collected, including "azure_basic_user".
            CreateGameWithClubMemberDialog_ fragment_ = new CreateGameWithClubMemberDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
