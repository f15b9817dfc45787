/*
 * Moves each call of its superclass's methods off the calling thread: every overridden method
 * wraps its arguments in a BackgroundExecutor task whose body calls the same method on
 * GameCommunication, then returns at once with no result. Outcomes reach callers only through the
 * listener argument, which this class passes along untouched and never calls itself. Instances
 * come from the getInstance_ factories, which run init_ to fill the superclass's service fields
 * from a Context; rebind swaps the Context and fills them again. Any Throwable thrown by a
 * background call is handed to the default uncaught exception handler instead of reaching the
 * caller.
 */
package com.garrolia.net;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.utils.LocalSaveService_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Final subclass that adds only setup and threading; the work of each method stays in
 * GameCommunication and is reached through the qualified super calls below, so behavior changes
 * belong there, while this class decides only where each call runs.
 */
public final class GameCommunication_
    extends GameCommunication
{

    /**
     * The Context that every superclass field set in init_ is built from; rebind replaces it, and
     * it is held by a strong reference for as long as this instance lives.
     */
    private Context context_;
    /**
     * Optional fragment handed only to LocalSaveService_; set by the two-argument constructor,
     * otherwise left null by Java's field default, and never changed by rebind.
     */
    private Object rootFragment_;

    /**
     * Private, so instances come only from getInstance_; the fragment stays null on this path.
     */
    private GameCommunication_(Context context) {
        context_ = context;
        // init_ reads context_, so it has to run after the assignment above; run first, it would
        // throw when a warning reads context_.getClass() on null.
        init_();
    }

    /**
     * Stores the fragment before init_ runs so that LocalSaveService_ receives both values.
     */
    private GameCommunication_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Builds a new instance on every call with no caching, so two callers get separate objects,
     * each with its own save service and interface objects.
     */
    public static GameCommunication_ getInstance_(Context context) {
        return new GameCommunication_(context);
    }

    /**
     * Same as the one-argument factory but forwards rootFragment to LocalSaveService_; passing
     * null here gives the same result as the other factory.
     */
    public static GameCommunication_ getInstance_(Context context, Object rootFragment) {
        return new GameCommunication_(context, rootFragment);
    }

    /**
     * Fills the superclass fields from context_: the save service, the two activity references and
     * the two interface objects, each built afresh on every call, including calls made through
     * rebind.
     */
    private void init_() {
        // Built first and independently of the activity checks below, so it is set even when the
        // context is neither activity type.
        localSaveService = LocalSaveService_.getInstance_(context_, rootFragment_);
        // Example: for a MainActivity context, mainActivity receives that instance and only the
        // HouseAdsActivity warning below is logged; for a context of neither type both checks fail
        // and two warnings are logged.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            // A mismatch is only logged: mainActivity keeps whatever value it already had,
            // including an activity set by an earlier init_, so code reading it after a rebind has
            // to allow for that.
            Log.w("GameCommunication_", ("Due to Context class "+ context_ .getClass().getSimpleName())+ ", the @RootContext MainActivity won't be populated");
        }
        // Tested independently of the MainActivity check, so a context that is an instance of both
        // types sets both fields.
        if (context_ instanceof HouseAdsActivity) {
            houseAdsActivity = ((HouseAdsActivity) context_);
        } else {
            // Same rule as for mainActivity: on a mismatch houseAdsActivity keeps its previous
            // value.
            Log.w("GameCommunication_", ("Due to Context class "+ context_ .getClass().getSimpleName())+ ", the @RootContext HouseAdsActivity won't be populated");
        }
        // Both interface objects receive the current context and are replaced on each init_, so
        // any reference to an earlier one still holds the old context.
        gameCommunicationInterface = new GameCommunicatonInterface_(context_);
        gameCommunicationInterfaceParseNull = new GameCommunicatonInterfaceParseNull_(context_);
    }

    /**
     * Points this instance at a new Context and reruns init_, replacing the save service and both
     * interface objects; the rootFragment_ given at construction is reused because rebind takes no
     * fragment.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns as soon as the task is queued; the time arrives later through getTimeResult, and
     * this wrapper never calls that listener itself, not even on failure.
     */
    @Override
    public void getCurrentTime(final GetTimeListener getTimeResult) {
        // Built with a zero delay, so the task is meant to run as soon as the executor has a
        // worker for it; the method parameters are final so that the anonymous class can capture
        // them.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            // BackgroundExecutor calls execute() on its worker thread, not on the thread that
            // called getCurrentTime.
            @Override
            public void execute() {
                // The try covers only the superclass call, so every Throwable it raises, Errors
                // included, is caught here and goes nowhere but the handler below.
                try {
                    // The qualified super call runs GameCommunication's version directly; calling
                    // getCurrentTime on this object instead would land in this override again and
                    // queue a new task each time without ever doing the work.
                    GameCommunication_.super.getCurrentTime(getTimeResult);
                } catch (final Throwable e) {
                    // Passes the failure and the worker thread to the process-wide default
                    // handler, so it is reported like any uncaught crash; on a stock Android
                    // runtime that handler ends the app.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
// This semicolon closes the declaration of task_, whose initializer is the anonymous class above.
;
        // Queues the task; nothing after this point waits for it, and this class adds no ordering
        // between tasks queued by different calls.
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same hand-off for getVersionListener: the version reaches the caller only if the superclass
     * calls that listener, since this override has already returned before the superclass method
     * starts.
     */
    @Override
    public void getVersion(final VersionListener getVersionListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getVersion(getVersionListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * A caller that needs the online status before acting has to continue inside onlineListener;
     * reading shared state right after this call returns races the background task.
     */
    @Override
    public void getOnlineStatus(final OnlineStatusListener onlineListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getOnlineStatus(onlineListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Carries only callBack; whatever the superclass produces reaches the caller through it, on
     * whichever thread the superclass calls it from, because no hop back to the main thread
     * happens here.
     */
    @Override
    public void playerGet(final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.playerGet(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * fbSignUpData is captured as the same Map instance, not a copy, so entries the caller adds or
     * removes before the task runs are what the superclass sees.
     */
    @Override
    public void loginToAzuraByFacebook(final Map<String, String> fbSignUpData, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.loginToAzuraByFacebook(fbSignUpData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * As with the Facebook variant, gpSignUpData crosses by reference; callers should treat the
     * Map as handed over and leave it unchanged after this call.
     */
    @Override
    public void loginToAzuraByGooglePlus(final Map<String, String> gpSignUpData, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.loginToAzuraByGooglePlus(gpSignUpData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Both anonymousLoginData and callBack are captured as given; a null Map is passed through
     * unchecked, so any null handling rests with the superclass.
     */
    @Override
    public void anonymousLogin(final Map<String, String> anonymousLoginData, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.anonymousLogin(anonymousLoginData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Reports through LoginToAzuraListener like the login methods, so one listener type serves
     * several entry points; which call a result belongs to is known only from which listener
     * instance the caller supplied.
     */
    @Override
    public void anonymousUpdate(final Map<String, String> anonymousUpdateData, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.anonymousUpdate(anonymousUpdateData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * loginParams is forwarded by reference; if several login calls are queued back to back,
     * nothing in this class makes them reach the superclass in call order.
     */
    @Override
    public void loginLive(final Map<String, String> loginParams, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.loginLive(loginParams, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Both values are fixed at call time: ids is an immutable String and withAchievements a copied
     * boolean, so the task sees exactly what was passed even if the caller's variables change.
     */
    @Override
    public void getPlayerInfoById(final String ids, final boolean withAchievements, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getPlayerInfoById(ids, withAchievements, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Differs from getPlayerInfoById by its GetPlayersListener and by carrying no achievements
     * flag; ids is passed through as the same String.
     */
    @Override
    public void getPlayersInfoByIds(final String ids, final GetPlayersListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getPlayersInfoByIds(ids, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * avatarImage is the caller's own object; if it wraps mutable data, changes made before the
     * task runs are included in what the superclass receives.
     */
    @Override
    public void uploadAvatar(final AvatarImage avatarImage, final UploadListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.uploadAvatar(avatarImage, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same capture rules as uploadAvatar with a different superclass target; both report through
     * an UploadListener, so one shared listener cannot tell their results apart unless its own
     * state does.
     */
    @Override
    public void uploadGalleryAvatar(final AvatarImage avatarImage, final UploadListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.uploadGalleryAvatar(avatarImage, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The listener is the only argument, so anything else the superclass needs has to come from
     * its own fields, such as those init_ sets, read at the time the task runs.
     */
    @Override
    public void removeAvatar(final UploadListener removeListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.removeAvatar(removeListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id is captured as a String reference and forwarded unchanged; a null or empty id is not
     * rejected here.
     */
    @Override
    public void removeGalleryAvatar(final String id, final UploadListener removeListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.removeGalleryAvatar(id, removeListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same parameter shape as removeGalleryAvatar; a remove and a transfer for the same id issued
     * together are two independent tasks with no order set by this class.
     */
    @Override
    public void transferGalleryAvatar(final String id, final UploadListener transferListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.transferGalleryAvatar(id, transferListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * names is a single String forwarded untouched; any format or separator it needs is up to the
     * caller and the superclass.
     */
    @Override
    public void getPlayerInfoByName(final String names, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getPlayerInfoByName(names, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Lookups by id, name and email each queue their own task, so issuing several at once yields
     * callbacks in whatever order the tasks finish.
     */
    @Override
    public void getPlayerInfoByEmail(final String emails, final LoginToAzuraListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getPlayerInfoByEmail(emails, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * loginParams goes across as the shared Map; ResetPasswordListener is the only channel back,
     * and an exception in the superclass goes to the default handler, not to that listener.
     */
    @Override
    public void resetPassword(final Map<String, String> loginParams, final ResetPasswordListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.resetPassword(loginParams, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * addDeviceParams is captured by reference like the other Map arguments; the AddDeviceListener
     * hears of the outcome only if the superclass calls it.
     */
    @Override
    public void addDevice(final Map<String, String> addDeviceParams, final AddDeviceListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.addDevice(addDeviceParams, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No listener, so the caller learns nothing of the outcome; a failure surfaces only through
     * the default uncaught exception handler.
     */
    @Override
    public void deleteDevice(final Map<String, String> deleteDeviceParams) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.deleteDevice(deleteDeviceParams);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * skipFriends is forwarded as given, null included; results come back through
     * GetActiveFriendsListener.
     */
    @Override
    public void getAllFriends(final String skipFriends, final GetActiveFriendsListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getAllFriends(skipFriends, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * invitation maps to Object values, so any mutable objects inside it are shared with the
     * caller along with the Map itself; none of them is copied before the task runs.
     */
    @Override
    public void createMatch(final Map<String, Object> invitation, final CreateGameListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.createMatch(invitation, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Takes only the listener; two quick calls queue two independent tasks, since this override
     * keeps no flag for a call already in progress.
     */
    @Override
    public void createRandomMatch(final CreateRandomGameListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.createRandomMatch(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * matchType is forwarded as a plain String; which values are accepted is left to the
     * superclass, nothing is checked here.
     */
    @Override
    public void createArenaMatch(final String matchType, final CreateArenaMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.createArenaMatch(matchType, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The only method here with two listeners: callBack and rematchListener are captured and
     * forwarded together, with diceDuelId copied as an int and challengeParams shared by
     * reference.
     */
    @Override
    public void createDiceDuelMatch(final int diceDuelId, final Map<String, Object> challengeParams, final CreateDiceDuelMatchListener callBack, final DiceDuelRematchListener rematchListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.createDiceDuelMatch(diceDuelId, challengeParams, callBack, rematchListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The listener comes first and source second, the reverse of most methods here; this order
     * matches the superclass signature the call forwards to.
     */
    @Override
    public void getAllActiveMatches(final GetMatchListener callback, final String source) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getAllActiveMatches(callback, source);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Uses the same GetMatchListener type as getAllActiveMatches and getMatch, so a listener
     * shared between them has to tell the responses apart by itself.
     */
    @Override
    public void getAllInactiveMatches(final GetMatchListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getAllInactiveMatches(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Only the callback crosses to the worker thread; any state the superclass reads is read when
     * the task runs, not when this method was called.
     */
    @Override
    public void getListSummary(final ListSummaryListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getListSummary(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Results come through BlockedPlayersListener; a blockPlayer or unBlockPlayer call issued just
     * before is not guaranteed by this class to have run first.
     */
    @Override
    public void getBlockedPlayers(final BlockedPlayersListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getBlockedPlayers(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Six values are captured: matchId, acceptRematch and outcome are copied primitives, updated
     * is an immutable String, and gameData is a shared reference, so gameData is the only argument
     * whose contents can still change before the task runs.
     */
    @Override
    public void updateParticipant(final long matchId, final String updated, final int acceptRematch, final int outcome, final GameData gameData, final UpdateParticipantListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updateParticipant(matchId, updated, acceptRematch, outcome, gameData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Example: getMatch(42L, true, l) queues a task that always passes 42 and true, even if the
     * caller's variables change afterwards, because primitives are copied into the anonymous class
     * when it is created.
     */
    @Override
    public void getMatch(final long matchId, final boolean addParticipantDetailsOnly, final GetMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getMatch(matchId, addParticipantDetailsOnly, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Sends only matchId and the listener; the result arrives through ChatListener, the same type
     * sendChatMessages reports through.
     */
    @Override
    public void getChatMessages(final long matchId, final ChatListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getChatMessages(matchId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * message and censoredMessage are forwarded side by side unchanged; this wrapper neither
     * derives one from the other nor checks that they differ.
     */
    @Override
    public void sendChatMessages(final long matchId, final String message, final String censoredMessage, final ChatListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.sendChatMessages(matchId, message, censoredMessage, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Varargs: calling with no ids queues a task holding an empty array, and calling with an
     * existing String array shares that very array with the task.
     */
    @Override
    public void deleteNotifications(final String... notificationIds) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.deleteNotifications(notificationIds);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Reports through CheckQuickMatchListener, the listener type of checkQuickMatch, so one
     * listener can serve both; queueId is a copied long.
     */
    @Override
    public void cancelFindingMatch(final long queueId, final CheckQuickMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.cancelFindingMatch(queueId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The result comes back through FindQuickMatchListener; if a later checkQuickMatch or
     * cancelFindingMatch uses an id taken from that result, it can only be sent once this listener
     * has fired.
     */
    @Override
    public void findQuickMatch(final FindQuickMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.findQuickMatch(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * searchId is copied, so polling by repeated calls queues one task per call; this class
     * neither merges them nor drops earlier ones.
     */
    @Override
    public void checkQuickMatch(final long searchId, final CheckQuickMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.checkQuickMatch(searchId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * playerId is a Long array shared with the caller; writing to it after this call changes what
     * the superclass receives if the task has not run yet.
     */
    @Override
    public void findSimilarMatch(final Long[] playerId, final FindSimilarMatchListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.findSimilarMatch(playerId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * type and onlyFriends are fixed at call time and the LeaderBoardListener gets the outcome;
     * two calls with different flags return in whatever order their tasks finish.
     */
    @Override
    public void getLeaderBoard(final String type, final boolean onlyFriends, final LeaderBoardListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getLeaderBoard(type, onlyFriends, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * One of several update methods that all report through UpdatePlayerListener; each queues its
     * own task, so two updates sent together may reach the superclass in either order.
     */
    @Override
    public void updatePlayerName(final String newName, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerName(newName, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * newPassword is held by the anonymous task as a captured String until the task runs, so it
     * stays reachable in memory at least that long.
     */
    @Override
    public void updatePlayerPassword(final String newPassword, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerPassword(newPassword, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * newEmail is forwarded without validation; any format check has to happen before this call or
     * in the superclass.
     */
    @Override
    public void updatePlayerEmail(final String newEmail, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerEmail(newEmail, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * rateUsData is an object shared with the caller, unlike the String-based update methods
     * around it, so its fields can still change before the task runs.
     */
    @Override
    public void updateRateUsData(final RateUsData rateUsData, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updateRateUsData(rateUsData, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Pairs with updatePlayerCustomAvatar: same signature shape and listener type but a different
     * superclass target, so calling the wrong one compiles without complaint.
     */
    @Override
    public void updatePlayerAvatar(final String avatarName, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerAvatar(avatarName, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * avatarName is passed as given; no link to an earlier uploadAvatar or uploadGalleryAvatar
     * call is checked or awaited here.
     */
    @Override
    public void updatePlayerCustomAvatar(final String avatarName, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerCustomAvatar(avatarName, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * blocked is copied, so toggling twice quickly queues two tasks holding opposite values with
     * no order between them set by this class; a caller to whom order matters should wait for the
     * first listener before sending the second.
     */
    @Override
    public void updatePlayerInvitationBlocked(final boolean blocked, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerInvitationBlocked(blocked, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same boolean-and-listener form as updatePlayerInvitationBlocked, with rematch copied at call
     * time.
     */
    @Override
    public void updatePlayerRematchAllow(final boolean rematch, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerRematchAllow(rematch, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * customs is a single String passed straight through; any way of packing several values into
     * it is between the caller and the superclass.
     */
    @Override
    public void updatePlayerCustoms(final String customs, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerCustoms(customs, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * activeEmotes is shared by reference with the caller; keep it unchanged until
     * UpdatePlayerListener reports back.
     */
    @Override
    public void updatePlayerActiveEmotes(final ActiveEmotes activeEmotes, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerActiveEmotes(activeEmotes, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * bonusPack crosses to the worker thread as the caller's own object, and this class adds no
     * synchronization around reads of it.
     */
    @Override
    public void updatePlayerBonusPack(final BonusPack bonusPack, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerBonusPack(bonusPack, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * inviterId is a copied long, the only update method in this group that takes a long.
     */
    @Override
    public void updatePlayerInviter(final long inviterId, final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updatePlayerInviter(inviterId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * playerId is a long here, whereas galleryDetails takes a String playerId; callers switching
     * between the two must convert before calling.
     */
    @Override
    public void getAchievements(final long playerId, final AchievementsListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getAchievements(playerId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Takes matchId and updated like updateParticipant; a surrender and an updateParticipant for
     * the same match issued together are separate tasks with no order set by this class.
     */
    @Override
    public void surrender(final long matchId, final String updated, final SurrenderListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.surrender(matchId, updated, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * promoData is a String-to-String Map shared with the caller; PromotionListener receives the
     * result.
     */
    @Override
    public void getPromotion(final Map<String, String> promoData, final PromotionListener promotionListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getPromotion(promoData, promotionListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * addFriend and removeFriend share AddRemoveFriendListener, so a listener reused for both has
     * to track which call it is waiting on.
     */
    @Override
    public void addFriend(final long id, final AddRemoveFriendListener addRemoveFriendListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.addFriend(id, addRemoveFriendListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id is copied; a remove issued right after an add for the same id may run before that add,
     * since each queues its own task.
     */
    @Override
    public void removeFriend(final long id, final AddRemoveFriendListener addRemoveFriendListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.removeFriend(id, addRemoveFriendListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Reports through BlockUnblockPlayerListener, the same type unBlockPlayer uses; id is a copied
     * long.
     */
    @Override
    public void blockPlayer(final long id, final BlockUnblockPlayerListener blockPlayerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.blockPlayer(id, blockPlayerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Mirrors blockPlayer: only a long id and the listener are captured, and the two calls are not
     * ordered against each other here.
     */
    @Override
    public void unBlockPlayer(final long id, final BlockUnblockPlayerListener blockPlayerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.unBlockPlayer(id, blockPlayerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No listener: message, level and jsonParams go to the superclass and the caller gets no
     * confirmation; if the superclass throws, the default handler receives it, so on a stock
     * runtime even a failing log call can end the app.
     */
    @Override
    public void sendLog(final String message, final String level, final Map<String, Object> jsonParams) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.sendLog(message, level, jsonParams);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Carries only UpdatePlayerListener; what gets cleared is decided entirely by the superclass
     * when the task runs.
     */
    @Override
    public void clearPlayerData(final UpdatePlayerListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clearPlayerData(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * orderData and purchase are both shared references; the billing Purchase object is handed
     * over as is, and registerListener is the only way the caller learns the outcome.
     */
    @Override
    public void registerItemOnServer(final Map<String, String> orderData, final Purchase purchase, final RegisterItemListener registerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.registerItemOnServer(orderData, purchase, registerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * One of two overloads; the compiler picks between them by the static type of the listener
     * argument, RegisterItemWithErrorListener in this one.
     */
    @Override
    public void buyItemTransaction(final int itemId, final RegisterItemWithErrorListener registerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.buyItemTransaction(itemId, registerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The overload chosen when the listener is typed as RegisterItemListener; like the other, it
     * forwards itemId unchanged.
     */
    @Override
    public void buyItemTransaction(final int itemId, final RegisterItemListener registerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.buyItemTransaction(itemId, registerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * emoteId is an int copied at call time; the result goes through RegisterItemListener like the
     * item purchases.
     */
    @Override
    public void buyEmoteTransaction(final int emoteId, final RegisterItemListener registerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.buyEmoteTransaction(emoteId, registerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * category and type are both fixed when the task is built; their combination is not validated
     * here.
     */
    @Override
    public void buyRandomStuff(final int category, final String type, final RegisterItemListener registerListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.buyRandomStuff(category, type, registerListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * points is an int passed straight through; this wrapper neither clamps nor checks it, so a
     * negative or very large value reaches the superclass unchanged.
     */
    @Override
    public void dailyReward(final int points, final BonusRewardListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.dailyReward(points, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * challengeId is a long here, while resetDailyChallenge and challengeRespond take an int
     * challengeId; moving an id between them needs an explicit conversion.
     */
    @Override
    public void claimExtraMission(final long challengeId, final ClaimExtraRewardListener callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.claimExtraMission(challengeId, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * code and points go across together; BonusRewardListener is the same type dailyReward and
     * claimReward use.
     */
    @Override
    public void getBonus(final String code, final int points, final BonusRewardListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getBonus(code, points, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Captures type, taskId, ratio and the listener; ratio is an int forwarded exactly as given.
     */
    @Override
    public void claimReward(final String type, final long taskId, final int ratio, final BonusRewardListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.claimReward(type, taskId, ratio, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * category is a String here, unlike the int category of buyRandomStuff; results arrive through
     * MiniGamesListener.
     */
    @Override
    public void getMiniGames(final String category, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getMiniGames(category, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id and updateTag are ints copied at call time; the same pair and listener type recur in
     * every miniGame method below.
     */
    @Override
    public void miniGameMove(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameMove(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same shape as miniGameMove; if the updateTag sent here depends on an earlier response, the
     * caller has to wait for that listener first, because tasks are not chained.
     */
    @Override
    public void miniGameCancelRescue(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameCancelRescue(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Forwards id, updateTag and callBack to the superclass method of the same name; an order and
     * a cancel sent back to back are independent tasks.
     */
    @Override
    public void miniGameOrderRescue(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameOrderRescue(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Another id-plus-updateTag call; because all miniGame methods share MiniGamesListener, a
     * shared listener cannot tell from the type alone which action replied.
     */
    @Override
    public void miniGameCancelPayment(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameCancelPayment(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Values are copied when the task is built, so reusing the same local variables for a
     * following miniGame call cannot alter this one.
     */
    @Override
    public void miniGameRescueCompleted(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameRescueCompleted(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Last of the miniGame calls; like the others it returns immediately and reports only through
     * callBack.
     */
    @Override
    public void miniGameClaim(final int id, final int updateTag, final MiniGamesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.miniGameClaim(id, updateTag, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Five arguments cross threads: reportType and info as Strings, reportedPlayerId and matchId
     * as copied longs, and the ReportDialogListener.
     */
    @Override
    public void report(final String reportType, final long reportedPlayerId, final long matchId, final String info, final ReportDialogListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.report(reportType, reportedPlayerId, matchId, info, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No listener: matchId and move are sent and the caller gets no confirmation; moves reported
     * in quick succession become that many independent tasks.
     */
    @Override
    public void reportMove(final long matchId, final int move) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.reportMove(matchId, move);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Overload without a challenge String; it reports through NewChallengesListener, as do the
     * other overload, startExtraChallenges and resetDailyChallenge.
     */
    @Override
    public void requestNewChallenges(final NewChallengesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.requestNewChallenges(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Two-argument overload, selected by arity, so passing null for challenge still calls this
     * one.
     */
    @Override
    public void requestNewChallenges(final String challenge, final NewChallengesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.requestNewChallenges(challenge, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Reports through ReshuffleListener, while startExtraChallenges, taking the same long id,
     * reports through NewChallengesListener.
     */
    @Override
    public void reshuffleExtraChallenges(final long challengeId, final ReshuffleListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.reshuffleExtraChallenges(challengeId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * challengeId is a copied long; a reshuffle and a start for the same id issued together have
     * no order set by this class.
     */
    @Override
    public void startExtraChallenges(final long challengeId, final NewChallengesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.startExtraChallenges(challengeId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * ids is one String forwarded unchanged; the text comes back through ChallengesTextListener.
     */
    @Override
    public void getChallengesText(final String ids, final ChallengesTextListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getChallengesText(ids, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * challengeId is an int here, the same type challengeRespond uses and narrower than the long
     * of claimExtraMission.
     */
    @Override
    public void resetDailyChallenge(final int challengeId, final NewChallengesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.resetDailyChallenge(challengeId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; whatever the superclass produces arrives through ShopPricesListener after the
     * task runs.
     */
    @Override
    public void getShopPrices(final ShopPricesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getShopPrices(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Separate task from getShopPrices, so calling both at once gives two callbacks in no order
     * fixed here.
     */
    @Override
    public void getShopCategoriesPrices(final ShopCategoriesPricesListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getShopCategoriesPrices(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * name is forwarded as given; a clubCreate that relies on this result should be sent from
     * within the ClubListener, not straight after this call.
     */
    @Override
    public void clubBookName(final String name, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBookName(name, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Six arguments: id, crestPattern and language as Strings, isPrivate and pointsRequirements
     * copied as primitives, plus the listener; none of them is checked here.
     */
    @Override
    public void clubCreate(final String id, final String crestPattern, final String language, final boolean isPrivate, final int pointsRequirements, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubCreate(id, crestPattern, language, isPrivate, pointsRequirements, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Argument order is playerId then clubId, while clubInvite takes clubId then playerId; since
     * one is a long and the other a String, swapping them does not compile.
     */
    @Override
    public void clubJoin(final long playerId, final String clubId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubJoin(playerId, clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * levelRequirement is an int forwarded unchanged, in the same position clubCreate gives
     * pointsRequirements.
     */
    @Override
    public void clubChangeParameters(final String clubId, final boolean isPrivate, final int levelRequirement, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubChangeParameters(clubId, isPrivate, levelRequirement, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * clubId comes first here; the copied long playerId and the String clubId are both fixed when
     * the task is built.
     */
    @Override
    public void clubInvite(final String clubId, final long playerId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubInvite(clubId, playerId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same playerId, clubId, listener order as clubJoin and clubRemoveMember.
     */
    @Override
    public void clubResign(final long playerId, final String clubId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubResign(playerId, clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Shares signature and listener type with clubResign; only the superclass target differs.
     */
    @Override
    public void clubRemoveMember(final long playerId, final String clubId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubRemoveMember(playerId, clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * clubId and ClubListener only; many club methods report through this same listener type.
     */
    @Override
    public void getClubDetails(final String clubId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getClubDetails(clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * One of the few club methods with its own listener type, ClubArenaListener.
     */
    @Override
    public void getClubArenaStats(final String clubId, final ClubArenaListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getClubArenaStats(clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Uses ClubListener like getClubDetails, so a listener serving both must tell their replies
     * apart itself.
     */
    @Override
    public void getClubMission(final String clubId, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getClubMission(clubId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * lang is passed as given; this wrapper applies no default when it is null or empty.
     */
    @Override
    public void getClubRecommendations(final String lang, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getClubRecommendations(lang, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * clubName goes through unchanged; repeated searches while typing each queue a task and none
     * is cancelled by this class.
     */
    @Override
    public void searchClub(final String clubName, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.searchClub(clubName, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * mode is an int copied at call time, passed along with clubId.
     */
    @Override
    public void clubClaimReward(final String clubId, final int mode, final ClubListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubClaimReward(clubId, mode, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * more and pids are Strings here, while clubSendChatMessage takes pids as an Object array.
     */
    @Override
    public void getClubChat(final String clubId, final String more, final String pids, final ClubChatListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getClubChat(clubId, more, pids, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No listener: the caller receives no confirmation, and a failure reaches only the default
     * handler.
     */
    @Override
    public void clubChatClear(final String clubId) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubChatClear(clubId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No arguments and no listener; each call queues one task with nothing to report back.
     */
    @Override
    public void clubKickOutClear() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubKickOutClear();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same fire-and-forget form as clubKickOutClear.
     */
    @Override
    public void clubClearNotification() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubClearNotification();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * pids is an Object array shared with the caller, so its elements can change before the task
     * runs; msg and msgCensored are forwarded side by side unchanged.
     */
    @Override
    public void clubSendChatMessage(final String id, final String msg, final String msgCensored, final Object[] pids, final ClubChatListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubSendChatMessage(id, msg, msgCensored, pids, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * clubID is passed to the superclass as given; the ranking arrives through
     * ClubRankingListener.
     */
    @Override
    public void clubRanking(final String clubID, final ClubRankingListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubRanking(clubID, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * claimLevel is an int copied at call time; ClaimInviteListener gets the outcome.
     */
    @Override
    public void claimInvite(final int claimLevel, final ClaimInviteListener claimInviteListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.claimInvite(claimLevel, claimInviteListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * lang is forwarded as given; AvailableArenasListener receives the result.
     */
    @Override
    public void availableArenas(final String lang, final AvailableArenasListener availableArenasListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.availableArenas(lang, availableArenasListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * arenaName is a String forwarded unchanged; an arenaReward or currentArenaStatus issued right
     * after is not guaranteed to run after it.
     */
    @Override
    public void arenaStart(final String arenaName, final ArenaStartListener arenaStartListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.arenaStart(arenaName, arenaStartListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * matchType is a String like that of createArenaMatch and currentArenaStatus;
     * ArenaRewardListener gets the outcome.
     */
    @Override
    public void arenaReward(final String matchType, final ArenaRewardListener arenaRewardListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.arenaReward(matchType, arenaRewardListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same matchType form as arenaReward; results arrive through ArenaStatusListener.
     */
    @Override
    public void currentArenaStatus(final String matchType, final ArenaStatusListener arenaStatusListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.currentArenaStatus(matchType, arenaStatusListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * location is an android.location.Location, a mutable object shared with the caller, so it
     * should not be updated until the listener fires; rewarded and newProposals are copied
     * booleans.
     */
    @Override
    public void nearbyProposals(final boolean rewarded, final boolean newProposals, final Location location, final NearbyProposalsListener proposalsListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.nearbyProposals(rewarded, newProposals, location, proposalsListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * active is a copied boolean; registering and unregistering in quick succession queues two
     * tasks with no order set here.
     */
    @Override
    public void nearbyRegisterUnregister(final boolean active, final NearbyRegisterListener responseListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.nearbyRegisterUnregister(active, responseListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * settings is a Map of Object values shared by reference, alongside the String settingName and
     * the copied state flag.
     */
    @Override
    public void nearbySettings(final String settingName, final boolean state, final Map<String, Object> settings, final NearbySettingListener settingListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.nearbySettings(settingName, state, settings, settingListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * inviteID is a copied long; NearbyInviteListener receives the outcome.
     */
    @Override
    public void nearbyInvite(final long inviteID, final NearbyInviteListener inviteListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.nearbyInvite(inviteID, inviteListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * challengeId and accept are copied primitives; ChallengeRespondListener is the only way the
     * reply comes back.
     */
    @Override
    public void challengeRespond(final int challengeId, final boolean accept, final ChallengeRespondListener respondListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.challengeRespond(challengeId, accept, respondListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; a second call before the first listener fires queues another independent
     * task.
     */
    @Override
    public void buyNearbyChallengesBoost(final BuyNearbyChallengeBoostListener boostListener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.buyNearbyChallengesBoost(boostListener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; LeagueDetailsListener is shared with leagueRewardClaim.
     */
    @Override
    public void leagueDetails(final LeagueDetailsListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.leagueDetails(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * bucketId is an int copied at call time; results go through the same listener type as
     * leagueDetails.
     */
    @Override
    public void leagueRewardClaim(final int bucketId, final LeagueDetailsListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.leagueRewardClaim(bucketId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No arguments and no listener; the caller gets no confirmation.
     */
    @Override
    public void leagueClearNotification() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.leagueClearNotification();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * playerId is a String here, unlike the long playerId of getAchievements and clubJoin.
     */
    @Override
    public void galleryDetails(final String playerId, final GalleryListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.galleryDetails(playerId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; ClaimFreeGiftListener is shared with claimCurrentPromo.
     */
    @Override
    public void claimFreeGift(final ClaimFreeGiftListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.claimFreeGift(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * promoId is forwarded as given; replies use the same listener type as claimFreeGift.
     */
    @Override
    public void claimCurrentPromo(final String promoId, final ClaimFreeGiftListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.claimCurrentPromo(promoId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id is a String; the listener parameter is named listener here rather than callBack, with no
     * change in behavior.
     */
    @Override
    public void clubBattleDetails(final String id, final ClubBattleDetailsListener listener) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleDetails(id, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Five values cross threads: id and device as Strings, mode as a copied int and password as a
     * copied long, plus callBack.
     */
    @Override
    public void clubBattleCreate(final String id, final int mode, final long password, final String device, final ClubBattleCreateListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleCreate(id, mode, password, device, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id and device are both Strings forwarded unchanged; ClubBattleJoinListener receives the
     * outcome.
     */
    @Override
    public void clubBattleJoin(final String id, final String device, final ClubBattleJoinListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleJoin(id, device, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id is the only data sent; ClubBattleTicketListener is the reply channel.
     */
    @Override
    public void clubBattleTicket(final String id, final ClubBattleTicketListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleTicket(id, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id plus ClubBattlePrizeClaimListener; repeated taps queue one task per tap.
     */
    @Override
    public void clubBattlePrizeClaim(final String id, final ClubBattlePrizeClaimListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattlePrizeClaim(id, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * id and ClubBattleCancelListener; a cancel and other club battle calls for the same id are
     * not ordered by this class.
     */
    @Override
    public void clubBattleCancel(final String id, final ClubBattleCancelListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleCancel(id, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Each club battle method has its own listener type, here ClubBattleTimeShortenListener.
     */
    @Override
    public void clubBattleTimeShorten(final String id, final ClubBattleTimeShortenListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.clubBattleTimeShorten(id, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; deleteAccount and cancelDeleteAccount share DeleteAccountListener and are
     * separate tasks, so sending both at once does not fix which runs first.
     */
    @Override
    public void deleteAccount(final DeleteAccountListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.deleteAccount(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same form as deleteAccount; wait for that listener before cancelling if the order matters.
     */
    @Override
    public void cancelDeleteAccount(final DeleteAccountListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.cancelDeleteAccount(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Listener only; SpecialOfferListener is shared with specialOfferValidation.
     */
    @Override
    public void getSpecialOffer(final SpecialOfferListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.getSpecialOffer(callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * offerId is forwarded as given; a validation sent right after getSpecialOffer may run before
     * it.
     */
    @Override
    public void specialOfferValidation(final String offerId, final SpecialOfferListener callBack) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.specialOfferValidation(offerId, callBack);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No listener: eventData is a shared Map and the caller gets no confirmation.
     */
    @Override
    public void postEvent(final Map<String, String> eventData) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.postEvent(eventData);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No arguments and no listener; whatever the superclass updates, it reads from its own fields
     * when the task runs.
     */
    @Override
    public void updateShareData() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.updateShareData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

    /**
     * No arguments and no listener; each call queues one more task, and this class adds no guard
     * against two of them running at the same time.
     */
    @Override
    public void tryRepeatLostRequests() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameCommunication_.super.tryRepeatLostRequests();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        BackgroundExecutor.execute(task_);
    }

}
