/*
 * Extends AvatarBuilderDialogFragment to bind its layout to the parent's fields and to forward
 * taps to the parent's handler methods, using the AndroidAnnotations view-notification API. In
 * onCreate the fragment briefly makes its own OnViewChangedNotifier the current one, so that init_
 * can create myPrefs and register this fragment as a listener on it. onCreateView keeps the root
 * view in contentView_, which internalFindViewById searches. onViewCreated then fires the
 * notifier, and onViewChanged copies each view into the parent's fields, attaches click listeners
 * and finally calls afterViews. onDestroyView drops the root and every bound view, and instances
 * are built through builder(), which passes the builder's arguments to the new fragment.
 */
package com.garrolia.kniffel.live.avatarbuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomAvatarItem;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as a BeanHolder so beans can be stored in beans_. It is also the HasViews that
 * onViewChanged searches through contentView_, and the OnViewChangedListener that its own notifier
 * calls back.
 */
public final class AvatarBuilderDialogFragment_
  extends AvatarBuilderDialogFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Each instance has its own notifier. Listeners registered while it is the current notifier,
   * including this fragment through init_, are the ones told in onViewCreated that the views
   * exist.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById
   * returns null for every id.
   */
  private View contentView_;
  /**
   * Filled only by putBean and keyed by class. A second put for the same class replaces the
   * earlier value.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before. Swapping first makes the
    // registration in init_, and any made during super.onCreate, attach to this instance's
    // notifier. Calling init_ before super.onCreate means myPrefs already exists when the parent's
    // onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts the earlier notifier back so that registrations made later by other components do not
    // land on this fragment's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // There is no view tree before onCreateView or after onDestroyView. Returning null here makes
    // every field in onViewChanged null, and the null checks there then skip all listener wiring.
    if (contentView_ == null) {
      return null;
    }
    // The cast is unchecked. A view whose class does not match the expected type fails with
    // ClassCastException at the explicit casts in onViewChanged, not here.
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view wins. avatar_builder_layout is inflated only when the parent returns null,
    // with attachToRoot false because the fragment machinery adds the returned view to the
    // container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.avatar_builder_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The references are cleared after super.onDestroyView, so the parent's teardown still sees
    // the views. Clearing them keeps a retained fragment instance from holding a view tree that is
    // no longer shown.
    super.onDestroyView();
    contentView_ = null;
    // This list mirrors the assignments in onViewChanged. A field bound there but not cleared here
    // would keep its old view reachable after destroy.
    builderBigAvatar = null;
    unblockAvatarTextLayout = null;
    customAvatarPriceTextView = null;
    customAvatarAcceptButton = null;
    noAttributes = null;
    noGlasses = null;
    noHairs = null;
    head1 = null;
    head2 = null;
    head3 = null;
    head4 = null;
    head5 = null;
    head6 = null;
    head7 = null;
    head8 = null;
    head9 = null;
    head10 = null;
    hair1 = null;
    hair2 = null;
    hair3 = null;
    hair4 = null;
    hair5 = null;
    hair6 = null;
    hair7 = null;
    hair8 = null;
    hair9 = null;
    hair10 = null;
    eyes1 = null;
    eyes2 = null;
    eyes3 = null;
    eyes4 = null;
    eyes5 = null;
    eyes6 = null;
    eyes7 = null;
    eyes8 = null;
    eyes9 = null;
    eyes10 = null;
    mouth1 = null;
    mouth2 = null;
    mouth3 = null;
    mouth4 = null;
    mouth5 = null;
    mouth6 = null;
    mouth7 = null;
    mouth8 = null;
    mouth9 = null;
    mouth10 = null;
    glasses1 = null;
    glasses2 = null;
    glasses3 = null;
    glasses4 = null;
    glasses5 = null;
    attribute1 = null;
    attribute2 = null;
    attribute3 = null;
    attribute4 = null;
    attribute5 = null;
  }

  /**
   * Runs from onCreate while this instance's notifier is current, so registerOnViewChangedListener
   * attaches to it. MyPrefs_ is built from getActivity(), so this needs the fragment to be
   * attached to an activity.
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The parent's onViewCreated runs before the fields are bound, so within it the view fields
    // are still null on the first creation and after onDestroyView.
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged on the listeners registered with this notifier, passing this fragment
    // as the HasViews to search.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for creating the fragment. Set arguments on the returned builder, then call
   * build().
   */
  public static AvatarBuilderDialogFragment_.FragmentBuilder_ builder() {
    return new AvatarBuilderDialogFragment_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById on the root view. An id absent from the layout
    // leaves its field null rather than throwing.
    builderBigAvatar = ((Avatar) hasViews.internalFindViewById(R.id.builderBigAvatar));
    unblockAvatarTextLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.unblockAvatarTextLayout));
    customAvatarPriceTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.customAvatarPriceTextView));
    customAvatarAcceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.customAvatarAcceptButton));
    noAttributes = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.noAttributes));
    noGlasses = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.noGlasses));
    noHairs = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.noHairs));
    head1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head1));
    head2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head2));
    head3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head3));
    head4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head4));
    head5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head5));
    head6 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head6));
    head7 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head7));
    head8 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head8));
    head9 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head9));
    head10 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.head10));
    hair1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair1));
    hair2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair2));
    hair3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair3));
    hair4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair4));
    hair5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair5));
    hair6 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair6));
    hair7 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair7));
    hair8 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair8));
    hair9 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair9));
    hair10 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.hair10));
    eyes1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes1));
    eyes2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes2));
    eyes3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes3));
    eyes4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes4));
    eyes5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes5));
    eyes6 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes6));
    eyes7 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes7));
    eyes8 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes8));
    eyes9 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes9));
    eyes10 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.eyes10));
    mouth1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth1));
    mouth2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth2));
    mouth3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth3));
    mouth4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth4));
    mouth5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth5));
    mouth6 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth6));
    mouth7 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth7));
    mouth8 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth8));
    mouth9 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth9));
    mouth10 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.mouth10));
    glasses1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.glasses1));
    glasses2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.glasses2));
    glasses3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.glasses3));
    glasses4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.glasses4));
    glasses5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.glasses5));
    attribute1 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.attribute1));
    attribute2 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.attribute2));
    attribute3 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.attribute3));
    attribute4 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.attribute4));
    attribute5 = ((CustomAvatarItem) hasViews.internalFindViewById(R.id.attribute5));
    // The back button is held only in this local variable and gets no field, so onDestroyView has
    // nothing to clear for it.
    final View view_avatarBuilderBackButton = hasViews.internalFindViewById(R.id.avatarBuilderBackButton);
    {
      // The same null guard wraps every listener below, so a view missing from the layout is
      // silently left without a handler.
      if (view_avatarBuilderBackButton!= null) {
        view_avatarBuilderBackButton.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            avatarBuilderBackButton();
          }

        }
        );
      }
    }
    // Each listener passes the tapped view to a shared handler. One head(view) method therefore
    // serves head1 to head10 and must tell the items apart from the view it receives. The hair,
    // eyes, mouths, glasses and attributes groups follow the same pattern.
    if (head1 != null) {
      head1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head2 != null) {
      head2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head3 != null) {
      head3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head4 != null) {
      head4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head5 != null) {
      head5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head6 != null) {
      head6 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head7 != null) {
      head7 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head8 != null) {
      head8 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head9 != null) {
      head9 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    if (head10 != null) {
      head10 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          head(view);
        }

      }
      );
    }
    // Ten hair items share the hair(view) handler.
    if (hair1 != null) {
      hair1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair2 != null) {
      hair2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair3 != null) {
      hair3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair4 != null) {
      hair4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair5 != null) {
      hair5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair6 != null) {
      hair6 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair7 != null) {
      hair7 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair8 != null) {
      hair8 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair9 != null) {
      hair9 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    if (hair10 != null) {
      hair10 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          hair(view);
        }

      }
      );
    }
    // The "none" items call handlers that take no argument, because no particular view needs
    // identifying. The same applies to noGlasses and noAttributes.
    if (noHairs != null) {
      noHairs .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          noHairs();
        }

      }
      );
    }
    // eyes1 to eyes10 all forward to eyes(view).
    if (eyes1 != null) {
      eyes1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes2 != null) {
      eyes2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes3 != null) {
      eyes3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes4 != null) {
      eyes4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes5 != null) {
      eyes5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes6 != null) {
      eyes6 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes7 != null) {
      eyes7 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes8 != null) {
      eyes8 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes9 != null) {
      eyes9 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    if (eyes10 != null) {
      eyes10 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eyes(view);
        }

      }
      );
    }
    // The mouth items forward to mouths, not to a mouth method.
    if (mouth1 != null) {
      mouth1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth2 != null) {
      mouth2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth3 != null) {
      mouth3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth4 != null) {
      mouth4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth5 != null) {
      mouth5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth6 != null) {
      mouth6 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth7 != null) {
      mouth7 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth8 != null) {
      mouth8 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth9 != null) {
      mouth9 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    if (mouth10 != null) {
      mouth10 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          mouths(view);
        }

      }
      );
    }
    // Only five glasses items exist, against ten for heads, hair, eyes and mouths.
    if (glasses1 != null) {
      glasses1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          glasses(view);
        }

      }
      );
    }
    if (glasses2 != null) {
      glasses2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          glasses(view);
        }

      }
      );
    }
    if (glasses3 != null) {
      glasses3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          glasses(view);
        }

      }
      );
    }
    if (glasses4 != null) {
      glasses4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          glasses(view);
        }

      }
      );
    }
    if (glasses5 != null) {
      glasses5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          glasses(view);
        }

      }
      );
    }
    if (noGlasses != null) {
      noGlasses .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          noGlasses();
        }

      }
      );
    }
    // Five attribute items share attributes(view), and noAttributes is wired separately below.
    if (attribute1 != null) {
      attribute1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          attributes(view);
        }

      }
      );
    }
    if (attribute2 != null) {
      attribute2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          attributes(view);
        }

      }
      );
    }
    if (attribute3 != null) {
      attribute3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          attributes(view);
        }

      }
      );
    }
    if (attribute4 != null) {
      attribute4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          attributes(view);
        }

      }
      );
    }
    if (attribute5 != null) {
      attribute5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          attributes(view);
        }

      }
      );
    }
    if (noAttributes != null) {
      noAttributes .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          noAttributes();
        }

      }
      );
    }
    // The accept button is wired last among the clickable items. Unlike the back button, it is
    // kept in a field.
    if (customAvatarAcceptButton != null) {
      customAvatarAcceptButton .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          customAvatarAcceptButton();
        }

      }
      );
    }
    // Called only after every field is bound and every listener is attached, so afterViews can
    // rely on the bound fields.
    afterViews();
  }

  @Override
  void hideView(final View view) {
    // Hands the parent's hideView to UiThreadExecutor to run on the main thread with zero delay,
    // so callers on any thread may use it. Callers should not assume the view is already hidden
    // when this method returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // The qualified super call reaches the parent's version from inside the anonymous
        // Runnable. A plain hideView(view) call would reach this override again and keep
        // re-queuing itself.
        AvatarBuilderDialogFragment_.super.hideView(view);
      }

    }
    , 0L);
  }

  /**
   * Typed against the parent class, so callers get an AvatarBuilderDialogFragment while the
   * subclass does the wiring. The args bundle comes from FragmentBuilder.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<AvatarBuilderDialogFragment_.FragmentBuilder_, AvatarBuilderDialogFragment> {


    @Override
    public AvatarBuilderDialogFragment build() {
      // Always creates this subclass, so the notifier setup and view binding above take effect.
      AvatarBuilderDialogFragment_ fragment_ = new AvatarBuilderDialogFragment_();
      // Arguments are attached before the fragment is handed out, so they are in place by the time
      // it is added and created.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
