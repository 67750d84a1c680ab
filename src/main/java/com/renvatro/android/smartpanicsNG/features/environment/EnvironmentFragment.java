/*
 * Draws the user's group members and nearby reported events as markers on a Google map, with a
 * list view, a detail card, likes, reports and screenshot sharing. Loading runs as a chain of
 * callbacks: bindViews calls loadLikedEvents, which calls loadGroupEvents; on the first load that
 * requests the map, and onMapReady calls loadGroupMembers. Member and event images then load one
 * at a time through the memberTarget and eventTarget callbacks, each advancing a shared index
 * (memberIndex, eventIndex). Adding the device's own member marker sets selfMemberIndex, the
 * origin for every distance, and starts the event markers. After the last event marker,
 * periodicRunnable is scheduled to reload events after 60 seconds.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import alarms.ConfirmDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;
import app.location.BitmapUtils;
import app.network.CacheDownloader;
import app.recommendations.RecommendationsLoader;
import app.util.CircleTransform;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ServerConfig;

import app.model.Attachment;

import audio.AudioPlayerFragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.GroupMember;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlarmEvent;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventLikeRow;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventListResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.LikeListResponse;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


import background.IoScheduler;

import http.HttpClientProvider;
import app.network.RequestMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainthread.MainThreadScheduler;

import markers.MarkerIconFactory;

import me.relex.circleindicator.CircleIndicator3;

import subscriber.BannerSubscriber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.AppPaths;

import ui.media.MediaCarouselAdapter;

/**
 * Environment map screen: shows group and event markers.
 */
public class EnvironmentFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnMarkerClickListener {

    private CardView acceptButtonCard;
    private CardView alarmIconBackgroundCard;
    private ImageView alarmIconImage;
    private ImageView adminImage;
    private TextView alarmText;
    /**
     * Events shown on the map and in the list, holding only rows whose status is "0"; the sort
     * handlers reorder it in place. alarmEventsBackup keeps the same events in plain sorted order
     * so toggleSortOrder can undo moving the user's own events to the front.
     */
    private ArrayList<AlarmEvent> alarmEvents = new ArrayList<>();
    private ArrayList<AlarmEvent> alarmEventsBackup = new ArrayList<>();
    private AppCompatRadioButton newestRadio;
    private TextView countLikeText;
    private RecyclerView usersListView;
    private ProgressBar usersProgressBar;
    private CardView shareCard;
    /**
     * Cursor into groupMembers for the member image chain. The Target callbacks advance it, and
     * buildEventMarkerOptions reads it to position the marker being added.
     */
    private int memberIndex;
    /**
     * Set only by onLocationFound from the last known location, and stays 0.0 until that callback
     * runs. loadGroupMembers uses it as the position of the device's own member.
     */
    private double currentLatitude;
    /**
     * Server id of the current user's like record for the selected event, parsed from getIdLike.
     * sendLike appends it to the PUT URL; postLike sets it from the id returned when a record is
     * created.
     */
    private int selectedLikeId;
    /**
     * Index in groupMembers of the member whose IMEI matches this device. It is 0 until
     * addMemberMarker finds that member, and it is the distance origin for sortAndRefresh,
     * formatDistance and the list adapter.
     */
    private int selfMemberIndex;
    private FrameLayout audioContainer;
    private FusedLocationProviderClient locationClient;
    private LinearLayout reportInfoLayout;
    private LinearLayout optionsTopLayout;
    private TextView observationsText;
    private TextView eventCreatedText;
    private CardView mapCard;
    private LinearLayout inappropriateInfoLayout;
    private Picasso picasso;
    private CardView myPosCard;
    private MediaCarouselAdapter imagesAdapter;
    private ImageView closeInfoImage;
    private ImageView showGroupImage;
    private TextView eventDistanceText;
    private LinearLayout reportOptionsLayout;
    private ArrayList<String> imageNames = new ArrayList<>();
    private ArrayList<String> audioNames = new ArrayList<>();
    private AlarmEvent selectedEvent;
    private RecyclerView eventListView;
    private ViewPager2 carouselPager;
    private AppCompatRadioButton engagementRadio;
    private TextView showGroupText;
    private AppCompatCheckBox myGroupCheckBox;
    private TextView loadingText;
    private AppCompatRadioButton inappropriateRadio;
    private TextView nameText;
    private ImageView likeImage;
    private ImageView closeListImage;
    private CardView detailEventCard;
    private CardView listEventsButtonCard;
    private TextView dateText;
    private CardView showGroupCard;
    private CardView reportCard;
    private TextView eventDateText;
    private CardView eventsCard;
    private ImageView closeImage;
    private CardView refreshEventsCard;
    private CardView reportButtonCard;
    private RecommendationsLoader eventMediaRequest;
    private CardView groupListCard;
    private CardView reportEventCard;
    private CardView filterListEventsCard;
    private CircleIndicator3 carouselIndicator;
    private AppCompatRadioButton offensiveInfoRadio;
    private TextView distanceText;
    private CardView listEventsCard;
    private ImageView closeFilterImage;
    private List<Marker> userMarkers = new ArrayList<>();
    private RelativeLayout loadingLayout;
    private CardView carouselCard;
    private TextView phoneText;
    private ImageView closeDetailImage;
    private CardView infoCard;
    private LikeListResponse likeList;
    private ImageView filterImage;
    private double currentLongitude;
    private LinearLayout reportEventLayout;
    private CardView likeCard;
    private ImageView refreshImage;
    private ImageView eventImage;
    private ArrayList<GroupMember> groupMembers = new ArrayList<>();
    private LatLng selectedLatLng;
    private AppCompatRadioButton oldestRadio;
    private List<Marker> memberMarkers = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment. Only
     * periodicRunnable is posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * False during the first load, so loadGroupEvents requests the map. Once a refresh sets it to
     * true, later loads take the refresh path, and nothing in this class sets it back to false.
     */
    private boolean isRefreshing = false;
    private GoogleMap googleMap = null;
    /**
     * Collects every member position added in addMemberMarker, hidden members included, so fitting
     * the camera to the bounds covers the whole group. onMapReady replaces it with a fresh
     * builder.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Number of events in the current alarmEvents. The event image chain stops when eventIndex
     * reaches it, and a refresh compares it with the new size to decide whether to redraw.
     */
    private int eventCount;
    private int eventIndex;
    private AppCompatRadioButton distanceRadio;
    // --- State flags ---
    private Boolean groupListShown = false;
    /**
     * Makes addMemberMarker start showEventsOnMap only the first time the own member marker is
     * added.
     */
    private Boolean selfMarkerShown = false;
    /**
     * Updated by setUserVisibleHint. It only gates the "no info" toast in showEventsOnMap.
     */
    private Boolean visibleToUser = false;
    /**
     * Tells onCloseDetailClick whether to reopen the map card or the list card after the detail
     * card closes.
     */
    private Boolean detailFromMap = false;
    /**
     * True while the user's own account events are moved to the front of alarmEvents; flipped by
     * toggleSortOrder.
     */
    private Boolean sortedByUser = false;
    private MarkerOptions lastMarkerOptions;
    // --- Target callbacks for Picasso ---
    Target memberTarget = new Target() {
        // Picasso holds Target instances weakly, so this callback is kept in a field. Each load,
        // successful or not, adds one member marker, advances memberIndex and starts the next
        // member's image, so members load strictly one after another.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Downloaded member photos, already made round by CircleTransform, are scaled to 120
            // by 120 pixels before MarkerIconFactory composes the marker icon.
            Bitmap scaledIcon = BitmapUtils.scaleBitmap(bitmap, 120, 120);
            addMemberMarker(memberIndex, scaledIcon);
            memberIndex++;
            // The chain stops when memberIndex equals the member count. For example, with three
            // members, the third callback raises memberIndex to 3 and takes the else branch.
            if (groupMembers.size() != memberIndex) {
                loadMemberImage(buildMemberImageUrl(groupMembers.get(memberIndex)));
            } else {
                // The show-group button is enabled only after every member marker exists, because
                // onShowGroupClick flips the visibility of each entry in memberMarkers.
                showGroupCard.setEnabled(true);
                usersProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            // A failed photo still produces a marker. A null bubble is passed, so
            // MarkerIconFactory gets no photo for that member.
            addMemberMarker(memberIndex, null);
            memberIndex++;
            if (groupMembers.size() != memberIndex) {
                loadMemberImage(buildMemberImageUrl(groupMembers.get(memberIndex)));
            } else {
                showGroupCard.setEnabled(true);
                usersProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Same one-at-a-time chain as memberTarget, but for event markers, driven by eventIndex and
     * eventCount.
     */
    Target eventTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Bitmap centered = BitmapUtils.scaleBitmap(bitmap, 115, 115);
            // Event coordinates arrive as strings. parseDouble throws NumberFormatException on
            // text that is not a number.
            double lat = Double.parseDouble(alarmEvents.get(eventIndex).getGpsLatitud());
            double lon = Double.parseDouble(alarmEvents.get(eventIndex).getGpsLongitud());
            selectedLatLng = new LatLng(lat, lon);
            Marker marker;

            // isWeSafe decides only whether the marker also gets a title made of the description
            // and the date-time text.
            if (isWeSafe()) {
                marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng).icon(buildEventMarkerIcon(getContext(),
                        alarmEvents.get(eventIndex).getCodDescripcion(), centered)));
            } else {
                marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng)
                        .icon(buildEventMarkerIcon(getContext(), alarmEvents.get(eventIndex).getCodDescripcion(), centered))
                        .title(alarmEvents.get(eventIndex).getCodDescripcion() + " "
                                + alarmEvents.get(eventIndex).getRecFechaHora()));
            }
            // The tag carries the AlarmEvent so that onMarkerClick can open its detail and
            // loadEventImage can skip events that already have a marker.
            marker.setTag(alarmEvents.get(eventIndex));
            userMarkers.add(marker);

            eventIndex += 1;
            // After the last event, a reload is scheduled instead of another image load. For
            // example, with eventCount 2, the second callback makes eventIndex 2 and calls
            // startPeriodicUpdate.
            if (eventIndex == eventCount) {
                startPeriodicUpdate();
            } else {
                loadEventImage(buildEventImageUrl(alarmEvents.get(eventIndex)));
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            double lat = Double.parseDouble(alarmEvents.get(eventIndex).getGpsLatitud());
            double lon = Double.parseDouble(alarmEvents.get(eventIndex).getGpsLongitud());
            selectedLatLng = new LatLng(lat, lon);
            Marker marker;
            // On failure the event gets the default environment icon, whatever its category.
            marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.defaulticonentorno)));
            marker.setTag(alarmEvents.get(eventIndex));
            userMarkers.add(marker);

            eventIndex += 1;
            if (eventIndex == eventCount) {
                startPeriodicUpdate();
            } else {
                loadEventImage(buildEventImageUrl(alarmEvents.get(eventIndex)));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Posted once with a delay, not repeated. It disables the refresh button, switches to refresh
     * mode, reloads events and removes any other pending copy of itself. The loading chain rearms
     * it later through startPeriodicUpdate.
     */
    private Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            refreshEventsCard.setEnabled(false);
            refreshImage.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            isRefreshing = true;
            loadGroupEvents();
            stopPeriodicUpdate();
        }
    };

    /**
     * Adds a group member marker to the map.
     */
    private void addMemberMarker(int index, Bitmap bubble) {
        // Image callbacks can arrive after the fragment has detached, and requireContext would
        // throw then, so the method returns early.
        if (getContext() == null) return;
        // The marker bitmap combines the photo (null after a failed load) with the member's user
        // name.
        Bitmap finalBmp = MarkerIconFactory.Companion.create(requireContext(), bubble, groupMembers.get(index).getUser(), 0L);
        boundsBuilder.include(new LatLng(groupMembers.get(index).getLatitud(), groupMembers.get(index).getLongitud()));

        Marker member;
        // The marker position comes from groupMembers at memberIndex. Both Target callbacks pass
        // index equal to memberIndex, so it is the same member as index.
        lastMarkerOptions = buildEventMarkerOptions(finalBmp);
        member = googleMap.addMarker(lastMarkerOptions);

        member.setTag(groupMembers.get(index));

        // Only the device's own member is visible at first; every other member marker starts
        // hidden until the show-group button toggles it.
        if (RenvaTroApplication.appGlobalData.getImei().equals(groupMembers.get(index).getImei())) {
            selfMemberIndex = index;
            // selfMemberIndex must be set before this call, because sortAndRefresh measures event
            // distances from that member.
            sortAndRefresh(true);
            moveCameraToBounds(true);
            if (!selfMarkerShown) {
                selfMarkerShown = true;
                showEventsOnMap();
            }
        } else {
            member.setVisible(false);
        }

        memberMarkers.add(member);
        // The loading overlay is hidden as soon as the first member marker is on the map.
        hideLoading();
    }

    /**
     * Shared marker options for group user markers.
     */
    private MarkerOptions buildEventMarkerOptions(Bitmap icon) {
        // Anchor (0.5, 0.8) places the map position horizontally centred and 80% of the way down
        // the icon.
        return new MarkerOptions().position(new LatLng(groupMembers.get(memberIndex).getLatitud(), groupMembers.get(memberIndex).getLongitud())).icon(BitmapDescriptorFactory.fromBitmap(icon)).anchor(0.5f, 0.8f);
    }

    private void onInfoCloseClick(View v) {
        filterListEventsCard.setVisibility(View.GONE);
    }

    /**
     * Static handler for the events card. It only asks HomeActivity to resume polling.
     */
    private static void onEventsCardClick(View v) {
        HomeActivity.resumePolling();
    }

    private void onLikeClick(View v) {
        // Finds the selected event in the list by recIid. An id other than "0" means the user
        // already has a like record, so sendLike toggles it with a PUT (liked sends check "0" and
        // type "-1", not liked sends "1" and "0"). Otherwise postLike creates a record with type
        // "0".
        for (int i = 0; i < alarmEvents.size(); i++) {
            if (alarmEvents.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                if (!alarmEvents.get(i).getIdLike().equals("0")) {
                    sendLike(alarmEvents.get(i).isStatusLike() ? "0" : "1", alarmEvents.get(i).isStatusLike() ? "-1" : "0");
                } else {
                    postLike("0");
                }
                // The list is rebuilt right after the request starts, before the server replies.
                // The reply's callback later changes the event object's count and status.
                refreshEventList();
                break;
            }
        }
    }

    /**
     * Updates a "like" state for an already existing event entry.
     */
    private void sendLike(String eviICheck, String eviICheckType) {
        // Same record shape as postLike, except that the caller chooses evi_iCheck. JSON errors
        // are only printed, so a body missing fields can still be sent.
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("evi_iCuentaId", RenvaTroApplication.getLoginDataInstance().getSmartPanic().getAccountId());
            postBody.put("Name", "EventosInformados");
            postBody.put("evi_cUsuarioNombre", RenvaTroApplication.getLoginDataInstance().getSmartPanic().getUserName());
            postBody.put("evi_cAlarma", selectedEvent.getRecAlarma());
            postBody.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            postBody.put("evi_iCheck", eviICheck);
            postBody.put("evi_iCheckType", eviICheckType);
            postBody.put("evi_iDevice", RenvaTroApplication.appGlobalData.getDeviceId());
            postBody.put("evi_iRecId", selectedEvent.getRecIid());
            postBody.put("evi_iStatus", "0");
            postBody.put("evi_iUsuario", RenvaTroApplication.getAppToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record id in the path makes this PUT update the user's existing like record rather
        // than create one.
        String url = ServerConfig.getBaseUrl() + "/Rest/eventosinformados/" + selectedLikeId;
        String token = RenvaTroApplication.appConfigData.getToken();
        Log.i("EnvironmentFragment", "PUT LIKE BODY -> " + postBody);
        new HttpPutStringRequest(url, "application/json", postBody.toString(), token, (success, response) -> {
            Log.i("EnvironmentFragment", "PUT LIKE RESULT -> " + success + "\nPUT LIKE RESPONSE -> " + response);
            // On success the local state is flipped using the status from before the change. For
            // example, a liked event with count "3" becomes "2" with the unpressed icon, then its
            // status becomes false.
            if (success) {
                for (int i = 0; i < alarmEvents.size(); i++) {
                    if (alarmEvents.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                        if (alarmEvents.get(i).isStatusLike()) {
                            alarmEvents.get(i).setCountLike(String.valueOf(Integer.parseInt(alarmEvents.get(i).getCountLike()) - 1));
                            likeImage.setImageResource(R.drawable.icon_event_me_sirve);

                        } else {
                            alarmEvents.get(i).setCountLike(String.valueOf(Integer.parseInt(alarmEvents.get(i).getCountLike()) + 1));
                            likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);
                        }
                        alarmEvents.get(i).setStatusLike(!alarmEvents.get(i).isStatusLike());
                        // The count label is hidden when the count falls to zero, matching how
                        // showEventDetail shows it only above zero.
                        if (Integer.parseInt(alarmEvents.get(i).getCountLike()) > 0) {
                            countLikeText.setText(alarmEvents.get(i).getCountLike());
                            countLikeText.setVisibility(View.VISIBLE);
                        } else {
                            countLikeText.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }).execute();
    }

    /**
     * Jumps the camera without animation to zoom 15. setupUsersList uses it when a member in the
     * horizontal list is tapped.
     */
    private void moveCameraTo(Double latitud, Double longitud) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud,longitud),15));
    }

    /**
     * Ascending order by the distance in km that sortAndRefresh stores on each event.
     */
    private static int compareDistance(AlarmEvent event1, AlarmEvent event2) {
        return event1.getDistance().compareTo(event2.getDistance());
    }

    /**
     * Starts loading the event markers, or fits the camera to the group bounds when there are no events.
     */
    private void showEventsOnMap() {
        // With no events, the camera is fitted to the member bounds instead. build needs at least
        // one included point, which addMemberMarker adds before it calls here.
        if (alarmEvents.isEmpty() && getContext() != null) {
            if (visibleToUser) {
                Toast.makeText(requireContext(), getString(R.string.no_info_to_show), Toast.LENGTH_LONG).show();
            }
            hideLoading();
            LatLngBounds bounds = boundsBuilder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // newLatLngBounds takes width, height and padding, so the bounds fit an area of 80% of
            // the screen's width and height with 1 px padding. For example, a 1080x2400 screen
            // gives an 864x1920 area.
            int padding = (int)(height - (height * .2));
            int padding2 = (int)(width - (width * .2));

            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding2, padding, 1));
            return;
        }
        // Starts the event marker chain at the current eventIndex, which is 0 on the first load
        // and reset to 0 before a redraw.
        if (!alarmEvents.isEmpty()) {
            loadEventImage(buildEventImageUrl(alarmEvents.get(eventIndex)));
        }
    }
    /**
     * Reverse character order of the raw date-time strings. The newest sort runs this first and
     * then compareDayDesc.
     */
    private static int compareDateDesc(AlarmEvent event1, AlarmEvent event2) {
        return event2.getRecFechaHora().compareTo(event1.getRecFechaHora());
    }

    private void stopPeriodicUpdate() {
        // Removes any pending periodicRunnable, so at most one reload waits on the handler.
        Log.e("EnvironmentFragment", "detenerActualizacionPeriodica");
        handler.removeCallbacks(periodicRunnable);
    }
    private static int compareDayDesc(AlarmEvent event1, AlarmEvent event2) {
        // Takes the text before the first space, splits it on "/" and compares the third part. For
        // example, "a/b/c hh:mm" compares "c". The text must have at least three "/" parts, or
        // indexing throws.
        String[] day = event1.getRecFechaHora().split(" ")[0].split("/");
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        return day2[2].compareTo(day[2]);
    }

    /**
     * Converts a drawable resource to a bitmap for marker rendering.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        // A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new
        // ARGB bitmap of its intrinsic size, using 1 px when a dimension is zero or negative, as
        // with drawables that report no intrinsic size. The resource must exist, because the null
        // case is not handled.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Ascending character order of the raw date-time strings, used as the first pass of the oldest
     * sort.
     */
    private static int compareDateAsc(AlarmEvent event1, AlarmEvent event2) {
        return event1.getRecFechaHora().compareTo(event2.getRecFechaHora());
    }
    /**
     * Binds all views and initial visibility/state.
     */
    private void bindViews(View layout) {
        showGroupCard = layout.findViewById(R.id.cvShowGroup);
        refreshEventsCard = layout.findViewById(R.id.cvRefreshEvents);
        groupListCard = layout.findViewById(R.id.cvGroupList);
        infoCard = layout.findViewById(R.id.cvInfo);
        eventsCard = layout.findViewById(R.id.cvEvents);
        listEventsButtonCard = layout.findViewById(R.id.cvBtnListEvents);
        mapCard = layout.findViewById(R.id.cvMap);
        listEventsCard = layout.findViewById(R.id.cvListEvents);
        detailEventCard = layout.findViewById(R.id.cvDetailEvent);
        alarmIconBackgroundCard = layout.findViewById(R.id.cvBackgroundIconAlarm);
        myPosCard = layout.findViewById(R.id.cvMyPos);
        reportCard = layout.findViewById(R.id.cvReport);
        carouselCard = layout.findViewById(R.id.cvCarrusel);
        filterListEventsCard = layout.findViewById(R.id.cvFilterListEvents);
        likeCard = layout.findViewById(R.id.cvLike);
        reportEventCard = layout.findViewById(R.id.cvReportEvent);
        reportButtonCard = layout.findViewById(R.id.btnReport);
        shareCard = layout.findViewById(R.id.cvShare);
        acceptButtonCard = layout.findViewById(R.id.cvBtnAccept);
        closeImage = layout.findViewById(R.id.ivCerrar);
        closeDetailImage = layout.findViewById(R.id.ivCerrarDetailItem);
        alarmIconImage = layout.findViewById(R.id.ivIconAlarm);
        eventImage = layout.findViewById(R.id.ivImage);
        adminImage = layout.findViewById(R.id.ivAdmin);
        showGroupImage = layout.findViewById(R.id.ivShowGroup);
        filterImage = layout.findViewById(R.id.ivFilter);
        likeImage = layout.findViewById(R.id.ivLike);
        closeInfoImage = layout.findViewById(R.id.ivCerrarInfo);
        refreshImage = layout.findViewById(R.id.ivRefresh);
        showGroupText = layout.findViewById(R.id.tvShowGroup);
        nameText = layout.findViewById(R.id.tvNombre);
        phoneText = layout.findViewById(R.id.tvPhone);
        dateText = layout.findViewById(R.id.tvFecha);
        distanceText = layout.findViewById(R.id.tvDistance);
        alarmText = layout.findViewById(R.id.tvAlarm);
        eventDateText = layout.findViewById(R.id.tvDate);
        eventDistanceText = layout.findViewById(R.id.tvDistanceEvent);
        observationsText = layout.findViewById(R.id.tvObservaciones);
        countLikeText = layout.findViewById(R.id.tvCountLike);
        eventCreatedText = layout.findViewById(R.id.tvEventCreated);
        loadingText = layout.findViewById(R.id.view_loading_text_txt);
        loadingLayout = layout.findViewById(R.id.view_loading_text);
        usersProgressBar = layout.findViewById(R.id.pbLoadUsers);
        closeFilterImage = layout.findViewById(R.id.btnCerrarFilterListEvent);
        closeListImage = layout.findViewById(R.id.btnCerrarListEvent);
        audioContainer = layout.findViewById(R.id.flContainerAudio);
        eventListView = layout.findViewById(R.id.rvEventList);
        usersListView = layout.findViewById(R.id.rvUsersEnvironment);
        carouselPager = layout.findViewById(R.id.vpCarrusel);
        carouselIndicator = layout.findViewById(R.id.indicator);
        reportEventLayout = layout.findViewById(R.id.llReportEvent);
        reportInfoLayout = layout.findViewById(R.id.llReportInfo);
        reportOptionsLayout = layout.findViewById(R.id.llReportOptions);
        inappropriateInfoLayout = layout.findViewById(R.id.llInfoContentInappropriate);
        optionsTopLayout = layout.findViewById(R.id.llOptionsTopWeSafe);
        inappropriateRadio = layout.findViewById(R.id.rbContenidoInapropiado);
        offensiveInfoRadio = layout.findViewById(R.id.rbInfoOfensiva);
        engagementRadio = layout.findViewById(R.id.rbContenidoEnga);
        distanceRadio = layout.findViewById(R.id.rbDistancia);
        newestRadio = layout.findViewById(R.id.rbNuevo);
        oldestRadio = layout.findViewById(R.id.rbAntiguo);
        myGroupCheckBox = layout.findViewById(R.id.cbMyGroup);

        // Show-group and refresh start disabled: memberTarget enables show-group after all
        // members, and loadSelectedMember enables refresh.
        showGroupCard.setEnabled(false);
        refreshEventsCard.setEnabled(false);
        refreshImage.setImageTintList(ColorStateList.valueOf(Color.GRAY));

        // isWeSafe depends only on a literal string, so these cards either always or never appear
        // for a given build.
        if (isWeSafe()) {
            eventsCard.setVisibility(View.VISIBLE);
            listEventsButtonCard.setVisibility(View.VISIBLE);
        }
        // The show-group button appears only when all four conditions hold; otherwise it keeps its
        // layout visibility.
        if (AppPaths.getAppMode() != 1 && RenvaTroApplication.appConfigData.getOperationMode() == 1 && RenvaTroApplication.appConfigData.getSecondaryMode() == 1 && isWeSafe()) {
            showGroupCard.setVisibility(View.VISIBLE);
        }

        // Listeners are registered and the load chain starts only after every view is bound,
        // because the network callbacks write to these views.
        setListeners();
        loadLikedEvents();
    }

    /**
     * Ascending version of compareDayDesc, comparing the third "/" part of the date text.
     */
    private static int compareDayAsc(AlarmEvent event1, AlarmEvent event2) {
        String[] day = event1.getRecFechaHora().split(" ")[0].split("/");
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        return day[2].compareTo(day2[2]);
    }

    private void selectEvent(int index) {
        // Called by the list adapter with the row position. idLike must be numeric, as parseInt
        // throws otherwise. The false argument tells showEventDetail to return to the list card on
        // close.
        selectedEvent = alarmEvents.get(index);
        selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
        showEventDetail(false);
    }

    /**
     * No-op result handler for the error dialog in showLoadError.
     */
    private static void ignoreResult(Object result) {
    }

    private String buildMemberImageUrl(GroupMember member) {
        // Member photos are served from the gallery path on the configured host and port, keyed by
        // the member's image name.
        return RenvaTroApplication.serverConfig.getHost() + ":" + RenvaTroApplication.serverConfig.getPort() + "/gallery/" + member.getImgName();
    }

    private void loadLikedEvents() {
        // Fetches every like and report record first, so applyLikeState can mark events while
        // loadGroupEvents parses them.
        String url = ServerConfig.getBaseUrl() + "/Rest/eventosinformados";
        Log.i("EnvironmentFragment", "Eventos informados - " + url);
        ResultCallback callBack = (result, jsonData) -> {
            if (result) {
                Log.i("EnvironmentFragment", "URL -> " + url + "\nResponse -> " + jsonData);
                likeList = new Gson().fromJson(jsonData, LikeListResponse.class);
                Log.i("EnvironmentFragment", "CANTIDAD EVENTOS INFORMADOS -> " +likeList.getRows().size());
            } else {
                // On failure a new LikeListResponse is used in place of parsed data. In both cases
                // loadGroupEvents runs next, so events load even when the like fetch fails.
                likeList = new LikeListResponse();
            }
            loadGroupEvents();
        };

        new HttpGetRequest(url, null, callBack).execute();
    }

    static String buildEventImageUrl(AlarmEvent event) {
        // Event icons are PNG images named after the event's alarm code (getRecAlarma). The URL is
        // also used for the detail icon in showEventDetail.
        String imgName = event.getRecAlarma();
        return RenvaTroApplication.serverConfig.getHost() + ":" + RenvaTroApplication.serverConfig.getPort() + "/handler/getImage?u=/images/codala/" + imgName + ".png";
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Reads the last known location once, and only when permission is granted. The result
        // arrives later in onLocationFound, and nothing here requests continuous updates.
        if (PermissionHelper.hasLocationPermission(requireActivity())) {
            locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
            locationClient.getLastLocation().addOnSuccessListener(requireActivity(), this::onLocationFound);
        }
    }
    private void applyLikeState(AlarmEvent event) {
        // Counts this event's rows with check 1 and type 0 as likes. The current user's row with
        // type below 1 supplies idLike, and marks the event as liked only if it is an active like.
        // For example, rows for one event from users 5 and 9 with (1,0), plus user 9 with (1,2),
        // give count 2; with token 9, the first user-9 row sets the id and status true.
        int likeCount = 0;
        for (EventLikeRow eventLike : likeList.getRows()) {
            if (eventLike.getiRecId() == Integer.parseInt(event.getRecIid())) {
                if (eventLike.getiCheck() == 1 && eventLike.getiCheckType() == 0) {
                    likeCount++;
                }
                if (eventLike.getiUsuario() == Integer.parseInt(RenvaTroApplication.getAppToken()) && eventLike.getiCheckType() < 1) {
                    // The row id is held as text that can end in ".0", for example "15.0", which
                    // is trimmed to "15" so selectEvent and the PUT URL can parse it as an int.
                    event.setIdLike(eventLike.getId().replace(".0", ""));
                    Log.i("EnvironmentFragment", "El evento tiene ID");
                    if (eventLike.getiCheck() == 1 && eventLike.getiCheckType() == 0) {
                        event.setStatusLike(true);
                        Log.i("EnvironmentFragment", "El evento tiene status TRUE");
                    }
                }
            }
        }
        // The count is overwritten for every event passed in, so an event with no matching rows
        // gets "0".
        event.setCountLike(String.valueOf(likeCount));
    }

    private File saveScreenshot(Bitmap bitmap) {
        // Defaults to a folder in the external storage root, but prefers the app-specific external
        // files folder when one is available. The same file name is reused, so each share
        // overwrites the previous screenshot.
        String path = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        if (requireContext().getExternalFilesDir(null) != null)
            path = requireContext().getExternalFilesDir(null).toString() + "/SmartPanics/";
        File file = new File(path, "screenshot.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // JPEG at quality 100. An IOException returns null, which onShareClick logs instead of
            // sharing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadEventMedia() {
        // Loads the selected event's attachments by recIid using the IO and main-thread
        // schedulers. Errors and completion are ignored, so the detail card simply shows no media
        // on failure.
        eventMediaRequest = new RecommendationsLoader(IoScheduler.get(), MainThreadScheduler.get(), selectedEvent.getRecIid());
        eventMediaRequest.execute(new BannerSubscriber<List<Attachment>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<Attachment> attachments) {
                applyEventMedia(attachments);
            }
        });
    }
    /**
     * Persists a like/check action and updates local list from response.
     */

    private void postLike(String eviICheckType) {
        // Creates a new record with evi_iCheck "1". Type "0" is a like from onLikeClick; types "1"
        // to "3" are the report reasons chosen in onAcceptReportClick.
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("evi_iCuentaId", RenvaTroApplication.getLoginDataInstance().getSmartPanic().getAccountId());
            postBody.put("Name", "EventosInformados");
            postBody.put("evi_cUsuarioNombre", RenvaTroApplication.getLoginDataInstance().getSmartPanic().getUserName());
            postBody.put("evi_cAlarma", selectedEvent.getRecAlarma());
            postBody.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            postBody.put("evi_iCheck", "1");
            postBody.put("evi_iCheckType", eviICheckType);
            postBody.put("evi_iDevice", RenvaTroApplication.appGlobalData.getDeviceId());
            postBody.put("evi_iRecId", selectedEvent.getRecIid());
            postBody.put("evi_iStatus", "0");
            postBody.put("evi_iUsuario", RenvaTroApplication.getAppToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerConfig.getBaseUrl() + "/Rest/eventosinformados/";
        String token = RenvaTroApplication.appConfigData.getToken();
        Log.i("EnvironmentFragment", "POST BODY -> " + postBody);

        new HttpPostStringRequest(url, "application/json", postBody.toString(), token, (success, response) -> {
            Log.i("EnvironmentFragment", "POST RESULT -> " + success + "\nPOST RESPONSE -> " + response);
            if (success) {
                // For a like, the new record's Id from the response becomes idLike and
                // selectedLikeId, so the next tap on the like button goes through sendLike's PUT
                // instead of creating a second record.
                if (eviICheckType.equals("0")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        for (int i = 0; i < alarmEvents.size(); i++) {
                            if (alarmEvents.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                                alarmEvents.get(i).setIdLike(String.valueOf(jObj.getInt("Id")));
                                alarmEvents.get(i).setStatusLike(true);
                                alarmEvents.get(i).setCountLike(String.valueOf(Integer.parseInt(alarmEvents.get(i).getCountLike()) + 1));
                                selectedLikeId = Integer.parseInt(alarmEvents.get(i).getIdLike());
                                Log.i("EnvironmentFragment", "POST ID -> " + selectedLikeId);
                                likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);
                                countLikeText.setText(alarmEvents.get(i).getCountLike());
                                countLikeText.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        // A reply without a numeric "Id" is rethrown as an unchecked exception
                        // from inside the request callback.
                        throw new RuntimeException(e);
                    }
                } else {
                    // For a report, a confirmation text replaces the options. After 2000 ms the
                    // report card closes and the radios and button return to their defaults for
                    // the next report.
                    reportOptionsLayout.setVisibility(View.GONE);
                    eventCreatedText.setVisibility(View.VISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportEventCard.setVisibility(View.GONE);
                            eventCreatedText.setVisibility(View.GONE);
                            reportOptionsLayout.setVisibility(View.VISIBLE);
                            inappropriateRadio.setChecked(true);
                            offensiveInfoRadio.setChecked(false);
                            engagementRadio.setChecked(false);
                            reportButtonCard.setEnabled(true);
                            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
                        }
                    }, 2000);
                }
            } else {
                // The failure branch runs for likes and reports alike, and re-enables the report
                // button that onAcceptReportClick disabled.
                Toast.makeText(requireContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                reportButtonCard.setEnabled(true);
                reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
            }
        }).execute();
    }
    /**
     * Hides the loading overlay.
     */
    private void hideLoading() {
        Log.d("EnvironmentFragment", "hideLoading: ");
        // Hides the full-screen overlay shown by showLoading; called after the first member marker
        // and on load errors.
        loadingLayout.setVisibility(View.GONE);
    }
    /**
     * Registers click listeners for card actions, report flow and filters.
     */
    private void setListeners() {
        // Each view gets its own method reference; eventsCard uses a static handler because it
        // touches no fragment state.
        showGroupCard.setOnClickListener(this::onShowGroupClick);
        refreshEventsCard.setOnClickListener(this::onRefreshClick);
        listEventsButtonCard.setOnClickListener(this::onListEventsClick);
        myPosCard.setOnClickListener(this::onMyPosClick);
        reportCard.setOnClickListener(this::onEventInfoClick);
        shareCard.setOnClickListener(this::onShareClick);
        acceptButtonCard.setOnClickListener(this::onInfoCloseClick);
        eventsCard.setOnClickListener(EnvironmentFragment::onEventsCardClick);
        likeCard.setOnClickListener(this::onLikeClick);
        closeListImage.setOnClickListener(this::onMapCloseClick);
        closeImage.setOnClickListener(this::onCloseGroupClick);
        closeDetailImage.setOnClickListener(this::onCloseDetailClick);
        reportEventLayout.setOnClickListener(this::onReportClick);
        reportButtonCard.setOnClickListener(this::onAcceptReportClick);
        inappropriateInfoLayout.setOnClickListener(this::onReportOptionsBack);
        closeInfoImage.setOnClickListener(this::onReportInfoClick);
        filterImage.setOnClickListener(this::onFilterClick);
        closeFilterImage.setOnClickListener(this::onFilterCloseClick);
        inappropriateRadio.setOnCheckedChangeListener(this::onInappropriateChecked);
        offensiveInfoRadio.setOnCheckedChangeListener(this::onOffensiveChecked);
        engagementRadio.setOnCheckedChangeListener(this::onEngagementChecked);
        distanceRadio.setOnCheckedChangeListener(this::onDistanceSortChecked);
        newestRadio.setOnCheckedChangeListener(this::onNewestSortChecked);
        oldestRadio.setOnCheckedChangeListener(this::onOldestSortChecked);
        myGroupCheckBox.setOnCheckedChangeListener(this::onMyGroupChecked);
    }

    private void startPeriodicUpdate() {
        // Any pending copy is removed first, so calling this repeatedly still leaves exactly one
        // reload, due after 60000 ms (one minute).
        Log.e("EnvironmentFragment", "iniciarActualizacionPeriodica");
        stopPeriodicUpdate();
        handler.postDelayed(periodicRunnable, 60000);
    }

    private void showDistance(double targetLat, double targetLon) {
        // Shows the distance from the own member to the tapped member on the member info card.
        String distance = formatDistance(targetLat, targetLon);
        distanceText.setText(distance);
        distanceText.setVisibility(View.VISIBLE);
    }

    private void setupUsersList() {
        // Tapping a member in the horizontal list centres the map on that member's coordinates at
        // zoom 15.
        UsersAdapter usersAdapter = new UsersAdapter(RenvaTroApplication.instance, groupMembers, (latitude1, longitude1) -> {
            moveCameraTo(latitude1, longitude1);
        });
        usersListView.setLayoutManager(new LinearLayoutManager(RenvaTroApplication.instance, RecyclerView.HORIZONTAL, false));
        usersListView.setAdapter(usersAdapter);
    }

    private void onLocationFound(Location location) {
        // getLastLocation yields null when the device has no cached fix; the previous coordinates
        // are then kept.
        if (location!=null) {
            currentLongitude = location.getLongitude();
            currentLatitude = location.getLatitude();
        }
    }

    private void sortAndRefresh(boolean showOnMap) {
        // Stores on each event its distance in km from the own member; SphericalUtil gives metres,
        // hence the division by 1000.
        for (int i = 0; i < alarmEvents.size(); i++) {
            LatLng eventLatLng = new LatLng(groupMembers.get(selfMemberIndex).getLatitud(), groupMembers.get(selfMemberIndex).getLongitud());
            LatLng userLatLng = new LatLng(Double.parseDouble(alarmEvents.get(i).getGpsLatitud()), Double.parseDouble(alarmEvents.get(i).getGpsLongitud()));
            double distance = SphericalUtil.computeDistanceBetween(eventLatLng, userLatLng) / 1000.0d;
            alarmEvents.get(i).setDistance(distance);

        }

        // Applies the order of whichever radio is checked. The date sorts run twice: by the full
        // text, then by the year part. Collections.sort is stable, so events with the same year
        // keep the order from the first pass.
        if (distanceRadio.isChecked()) {
            Collections.sort(alarmEvents, (o1, o2) -> compareDistance(o1, o2));
        }
        if (newestRadio.isChecked()) {
            Collections.sort(alarmEvents, (o1, o2) -> compareDateDesc(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDayDesc(o1, o2));
        }
        if (oldestRadio.isChecked()) {
            Collections.sort(alarmEvents, (o1, o2) -> compareDateAsc(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDayAsc(o1, o2));
        }
        // The backup is refreshed with the newly sorted order, which toggleSortOrder restores when
        // the own-events-first view is switched off.
        alarmEventsBackup.clear();
        alarmEventsBackup.addAll(alarmEvents);
        // The flag only controls whether the list adapter is rebuilt. A refresh with an unchanged
        // event count passes false and just updates distances and order.
        if (showOnMap) {
            refreshEventList();
        }
    }
    private void onShowGroupClick(View view) {
        // Toggles group mode: the button colours swap between black and white, and the member info
        // card is closed.
        groupListShown = !groupListShown;
        infoCard.setVisibility(View.GONE);

        int color = ContextCompat.getColor(requireContext(), groupListShown ? R.color.white : R.color.black);
        showGroupImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        showGroupText.setTextColor(color);
        showGroupCard.setCardBackgroundColor(groupListShown ? requireContext().getColor(R.color.black) : requireContext().getColor(R.color.white));

        // Every member marker except the device's own is flipped, not set. They start hidden in
        // addMemberMarker, so they show in group mode and hide again when it is switched off.
        for (Marker m : memberMarkers) {
            if (!((GroupMember)m.getTag()).getImei().equals(RenvaTroApplication.appGlobalData.getImei())) {
                m.setVisible(!m.isVisible());
            }
        }

        groupListCard.setVisibility(groupListShown ? View.VISIBLE : View.GONE);
        // Showing the group fits the camera to all members; hiding it zooms back to the own
        // member.
        moveCameraToBounds(!groupListShown);
    }

    private BitmapDescriptor buildEventMarkerIcon(Context context, String category, Bitmap fallback) {
        // Without a context no drawable can be loaded, so the downloaded bitmap is used.
        if (context == null) {
            return BitmapDescriptorFactory.fromBitmap(fallback);
        }

        int iconRes;
        // The first match wins, so the order of these checks matters. The insecurity check
        // compares the text as is, while the others compare it lowercased. A category that matches
        // none keeps the downloaded icon.
        if (category.contains(ZoneAdapter.INSECURITY)) {
            iconRes = R.drawable.icon_event_map_inseguridad;
        } else if (category.toLowerCase().contains(ZoneAdapter.ACCIDENT)) {
            iconRes = R.drawable.icon_event_map_accidente;
        } else if (category.toLowerCase().contains(ZoneAdapter.FIRE)) {
            iconRes = R.drawable.icon_event_map_incendio;
        } else if (category.toLowerCase().contains(ZoneAdapter.LOST_PET)) {
            iconRes = R.drawable.icon_event_map_mascota_perdida;
        } else if (category.toLowerCase().contains(ZoneAdapter.LOST_OBJECT)) {
            iconRes = R.drawable.icon_event_map_objeto_perdido;
        } else if (category.toLowerCase().contains(ZoneAdapter.COMMUNITY_HELP)) {
            iconRes = R.drawable.icon_event_map_ayuda_comunitaria;
        } else {
            return BitmapDescriptorFactory.fromBitmap(fallback);
        }

        return BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, iconRes));
    }

    private void onMapCloseClick(View view) {
        // Returns from the event list card to the map card.
        listEventsCard.setVisibility(View.GONE);
        mapCard.setVisibility(View.VISIBLE);
    }

    private void refreshEventList() {
        // A fresh adapter is built on each call, from the current alarmEvents list and the own
        // member's position. groupMembers must already contain selfMemberIndex, or get throws.
        ZoneAdapter adapter = new ZoneAdapter(RenvaTroApplication.instance, alarmEvents, groupMembers.get(selfMemberIndex).getLatitud(), groupMembers.get(selfMemberIndex).getLongitud(), this::selectEvent);
        eventListView.setAdapter(adapter);
    }

    private void onCloseGroupClick(View view) {
        // Closes the member info card and brings the group list back if group mode is on, matching
        // how onMarkerClick hid it.
        infoCard.setVisibility(View.GONE);
        if (groupListShown) {
            groupListCard.setVisibility(View.VISIBLE);
        }

    }
    private void shareScreenshot(File file) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared by the app. The read grant lets the chosen app open the file through the
        // content URI.
        Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Compartir captura de pantalla"));
    }

    private void onCloseDetailClick(View view) {
        // Reopens whichever card the detail was opened from, then resets the detail widgets so the
        // next event starts clean.
        detailEventCard.setVisibility(View.GONE);
        if (detailFromMap) {
            mapCard.setVisibility(View.VISIBLE);
            detailFromMap = false;
        } else {
            listEventsCard.setVisibility(View.VISIBLE);
        }
        observationsText.setVisibility(View.VISIBLE);
        // imageNames and audioNames still hold the closed event's media from applyEventMedia. The
        // audio player fragment that was added to the audio container is removed, and the
        // container is cleared.
        if (!audioNames.isEmpty()) {
            audioContainer.setVisibility(View.GONE);
            FragmentManager fm = getFragmentManager();
            Fragment audioFragment = fm.findFragmentById(R.id.flContainerAudio);
            if (audioFragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(audioFragment);
                transaction.commit();
            }
            audioContainer.removeAllViews();
        }
        if (!imageNames.isEmpty()) {
            carouselCard.setVisibility(View.GONE);
        }
        // Like icon and count go back to their defaults, because showEventDetail only sets them
        // when the next event is liked or has likes.
        likeImage.setImageResource(R.drawable.icon_event_me_sirve);
        countLikeText.setVisibility(View.GONE);
    }
    /**
     * Fills event detail widgets from selected event model.
     */
    private void showEventDetail(Boolean fromMap) {

        // ZoneAdapter picks the category icon and background for the description, with the event
        // image URL as its source.
        ZoneAdapter.bindAlarmIcon(requireContext(), selectedEvent.getCodDescripcion(), alarmIconImage, alarmIconBackgroundCard, buildEventImageUrl(selectedEvent));

        // A fixed prefix is stripped from the description before display.
        alarmText.setText(selectedEvent.getCodDescripcion().replace("SMARTPANICS: ", ""));
        eventDateText.setText(selectedEvent.getRecFechaHora());
        // Distance is measured from the own member, not from the device's last location.
        eventDistanceText.setText(formatDistance(Double.parseDouble(selectedEvent.getGpsLatitud()), Double.parseDouble(selectedEvent.getGpsLongitud())));
        observationsText.setText(selectedEvent.getRecObservaciones().trim());

        // Count and pressed icon are only ever turned on here; onCloseDetailClick turns them off
        // when the detail closes.
        if (Integer.parseInt(selectedEvent.getCountLike()) > 0) {
            countLikeText.setText(selectedEvent.getCountLike());
            countLikeText.setVisibility(View.VISIBLE);
        }

        if (selectedEvent.isStatusLike()) {
            likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);
        }

        if (observationsText.getText().equals("")) {
            observationsText.setVisibility(View.GONE);
        }

        // The source card is hidden and remembered through detailFromMap so that closing the
        // detail returns to it.
        View target = fromMap ? mapCard : listEventsCard;
        if (fromMap) {
            detailFromMap = true;
        }
        target.setVisibility(View.GONE);
        detailEventCard.setVisibility(View.VISIBLE);

        // Attachments load after the text is shown; applyEventMedia fills the carousel and audio
        // player when they arrive.
        loadEventMedia();
    }

    private void onReportClick(View v) {
        // The report button is disabled while a report is being sent, so the options cannot reopen
        // in the meantime. The first reason is preselected.
        if (reportButtonCard.isEnabled()) {
            reportEventCard.setVisibility(View.GONE);
            reportOptionsLayout.setVisibility(View.VISIBLE);
            reportInfoLayout.setVisibility(View.GONE);
            inappropriateRadio.setChecked(true);
            offensiveInfoRadio.setChecked(false);
            engagementRadio.setChecked(false);
        }
    }

    private void showLoadError() {
        // Clears both loading indicators so the error dialog is not covered, and gives the dialog
        // a no-op result handler.
        usersProgressBar.setVisibility(View.GONE);
        hideLoading();
        new ConfirmDialog(getContext(), null, getString(R.string.bt_server_error), false, null, EnvironmentFragment::ignoreResult).show();
    }

    private void onAcceptReportClick(View v) {
        // The button is disabled before sending so it cannot submit twice. postLike re-enables it
        // on failure or after the confirmation delay.
        reportButtonCard.setEnabled(false);
        reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        String eviICheckType;
        // The checked radio maps to report type "1", "2" or "3". If none is checked, an empty type
        // is sent.
        if (inappropriateRadio.isChecked()) {
            eviICheckType = "1";
        } else if (offensiveInfoRadio.isChecked()) {
            eviICheckType = "2";
        } else if (engagementRadio.isChecked()) {
            eviICheckType = "3";
        } else {
            eviICheckType = "";
        }
        postLike(eviICheckType);
    }
    /**
     * Shows loading overlay.
     */
    private void showLoading() {
        // Shows the overlay with the icon-loading text; onCreateView calls it before any data has
        // loaded.
        Log.d("EnvironmentFragment", "showLoading: ");
        loadingText.setText(getString(R.string.loading_icons));
        loadingLayout.setVisibility(View.VISIBLE);
    }
    private void onReportOptionsBack(View v) {
        // Switches from the reason options to the explanation panel; onReportInfoClick switches
        // back.
        reportOptionsLayout.setVisibility(View.GONE);
        reportInfoLayout.setVisibility(View.VISIBLE);
    }

    private void loadSelectedMember() {
        // Starts the member image chain at memberIndex, 0 on the first load. groupMembers must not
        // be empty. The refresh button becomes usable from here on.
        loadMemberImage(buildMemberImageUrl(groupMembers.get(memberIndex)));
        refreshEventsCard.setEnabled(true);
        refreshImage.setImageTintList(ColorStateList.valueOf(Color.BLACK));
    }

    private void onReportInfoClick(View v) {
        reportInfoLayout.setVisibility(View.GONE);
        reportOptionsLayout.setVisibility(View.VISIBLE);
    }

    private void toggleSortOrder() {
        // When active, the saved order is restored. Otherwise the user's own account events move
        // to the front, keeping their relative order. For example, [A own, B, C own] becomes [A,
        // C, B].
        if (sortedByUser) {
            alarmEvents.clear();
            alarmEvents.addAll(alarmEventsBackup);
        } else {
            List<AlarmEvent> userEvents = new ArrayList<>();
            for (int i = 0; i < alarmEvents.size(); i++) {
                if (alarmEvents.get(i).getCueIId().equals(String.valueOf(RenvaTroApplication.getLoginDataInstance().getSmartPanic().getAccountId()))) {
                    userEvents.add(alarmEvents.get(i));
                    alarmEvents.remove(i);
                    // Stepping back after a removal stops the element that shifted into slot i
                    // from being skipped.
                    i--;
                }
            }
            // Reinserting from the end at position 0 keeps the own events in their original
            // relative order.
            for (int i = userEvents.size() - 1; i >= 0; i--) {
                alarmEvents.add(0, userEvents.get(i));
            }
        }
        sortedByUser = !sortedByUser;
        refreshEventList();
    }

    private void onFilterClick(View view) {
        // Opens the sort and filter card; it is closed again by the close icon or the accept
        // button.
        filterListEventsCard.setVisibility(View.VISIBLE);
    }

    private Bitmap captureScreen() {
        // Draws the whole window through the drawing cache. The bitmap is copied because disabling
        // the cache destroys the cached bitmap.
        View view = requireActivity().getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return cache;
    }

    private void onFilterCloseClick(View view) {
        filterListEventsCard.setVisibility(View.GONE);
    }

    private Drawable tintDrawable(int drawableId, int colorInt) {
        Context context = requireContext();
        // mutate keeps the tint from changing other users of the same drawable. A missing resource
        // returns null.
        Drawable icon = ContextCompat.getDrawable(context, drawableId);
        if (icon != null) {
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon.mutate(), colorInt);
        }
        return icon;
    }

    private void onInappropriateChecked(CompoundButton buttonView, boolean isChecked) {
        // Checking any reason enables the report button. Unchecking disables it only if neither of
        // the other two reasons is checked.
        if (isChecked) {
            reportButtonCard.setEnabled(true);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else {
            if (offensiveInfoRadio.isChecked() || engagementRadio.isChecked()) {
                return;
            }
            reportButtonCard.setEnabled(false);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    /**
     * Fits camera to group bounds or user marker depending on current mode.
     */
    private void moveCameraToBounds(boolean focusUser) {
        try {
            // A camera move can throw, for example when build is called on a builder with no
            // points. All exceptions are swallowed, so the camera simply stays where it is.
            if (focusUser) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(groupMembers.get(selfMemberIndex).getLatitud(), groupMembers.get(selfMemberIndex).getLongitud()), 15));
            } else {
                LatLngBounds bounds = boundsBuilder.build();
                // When all members share one point, the bounds have no size, so the camera zooms
                // to 15 on that point instead of fitting them; otherwise it fits the bounds with
                // 300 px of padding.
                if (bounds.southwest.equals(bounds.northeast)) {
                    LatLng center = bounds.getCenter();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void onRefreshClick(View view) {
        // Same steps as periodicRunnable, but the pending timed reload is cancelled before loading
        // so the two do not overlap.
        refreshEventsCard.setEnabled(false);
        refreshImage.setImageTintList(ColorStateList.valueOf(Color.GRAY));
        isRefreshing = true;
        stopPeriodicUpdate();
        loadGroupEvents();
    }

    private void onOffensiveChecked(CompoundButton buttonView, boolean isChecked) {
        // Mirrors onInappropriateChecked for the offensive-information reason.
        if (isChecked) {
            reportButtonCard.setEnabled(true);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else {
            if (inappropriateRadio.isChecked() || engagementRadio.isChecked()) {
                return;
            }
            reportButtonCard.setEnabled(false);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    private void onEngagementChecked(CompoundButton buttonView, boolean isChecked) {
        // Mirrors onInappropriateChecked for the misleading-content reason.
        if (isChecked) {
            reportButtonCard.setEnabled(true);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else {
            if (inappropriateRadio.isChecked() || offensiveInfoRadio.isChecked()) {
                return;
            }
            reportButtonCard.setEnabled(false);
            reportButtonCard.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    /**
     * Distance comparison used for sorting alarmEventsBackup.
     */
    private static int compareDistanceList(AlarmEvent event1, AlarmEvent event2) {
            return event1.getDistance().compareTo(event2.getDistance());
    }

    /**
     * Distance comparison used for sorting alarmEvents.
     */
    private static int compareDistanceAlarms(AlarmEvent event1, AlarmEvent event2) {
        return event1.getDistance().compareTo(event2.getDistance());
    }

    private void onDistanceSortChecked(CompoundButton buttonView, boolean isChecked) {
        // Both lists are re-sorted so a later toggleSortOrder restores the new order. If own
        // events are at the front, the flag is cleared first so toggleSortOrder pulls them forward
        // again on the newly sorted list and sets the flag back.
        if (isChecked) {
            Collections.sort(alarmEventsBackup, (o1, o2) -> compareDistanceList(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDistanceAlarms(o1, o2));
            if (sortedByUser) {
                sortedByUser = !sortedByUser;
                toggleSortOrder();
            } else {
                refreshEventList();
            }
        }
    }
    /**
     * Newest-first full-text comparison for the backup list.
     */
    private static int compareDateDescList(AlarmEvent event1, AlarmEvent event2) {
            return event2.getRecFechaHora().compareTo(event1.getRecFechaHora());
    }
    /**
     * Newest-first full-text comparison for the displayed list.
     */
    private static int compareDateDescAlarms(AlarmEvent event1, AlarmEvent event2) {
        return event2.getRecFechaHora().compareTo(event1.getRecFechaHora());
    }

    private void onNewestSortChecked(CompoundButton buttonView, boolean isChecked) {
        // Two stable passes, as in sortAndRefresh: full text descending, then year part
        // descending, applied to both lists.
        if (isChecked) {

            Collections.sort(alarmEventsBackup, (o1, o2) -> compareDateDescList(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDateDescAlarms(o1, o2));

            Collections.sort(alarmEventsBackup, (o1, o2) -> compareDayDescList(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDayDescAlarms(o1, o2));
            if (sortedByUser) {
                sortedByUser = !sortedByUser;
                toggleSortOrder();
            } else {
                refreshEventList();
            }
        }
    }

    private void onListEventsClick(View view) {
        // Swaps the map card for the event list card.
        mapCard.setVisibility(View.GONE);
        listEventsCard.setVisibility(View.VISIBLE);
    }
    /**
     * Oldest-first full-text comparison for the backup list.
     */
    private static int compareDateAscList(AlarmEvent event1, AlarmEvent event2) {
        return event1.getRecFechaHora().compareTo(event2.getRecFechaHora());
    }

    /**
     * Oldest-first full-text comparison for the displayed list.
     */
    private static int compareDateAscAlarms(AlarmEvent event1, AlarmEvent event2) {
        return event1.getRecFechaHora().compareTo(event2.getRecFechaHora());
    }

    /**
     * Year-part comparison for the newest sort of the backup list; the text needs three "/" parts.
     */
    private static int compareDayDescList(AlarmEvent event1, AlarmEvent event2) {
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        String[] day1 = event1.getRecFechaHora().split(" ")[0].split("/");
        return day2[2].compareTo(day1[2]);
    }

    /**
     * Year-part comparison for the newest sort of the displayed list.
     */
    private static int compareDayDescAlarms(AlarmEvent event1, AlarmEvent event2) {
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        String[] day1 = event1.getRecFechaHora().split(" ")[0].split("/");
        return day2[2].compareTo(day1[2]);
    }

    private void onOldestSortChecked(CompoundButton buttonView, boolean isChecked) {
        // Same two-pass order as onNewestSortChecked, but ascending.
        if (isChecked) {

            Collections.sort(alarmEventsBackup, (o1, o2) -> compareDateAscList(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDateAscAlarms(o1, o2));

            Collections.sort(alarmEventsBackup, (o1, o2) -> compareDayAscList(o1, o2));
            Collections.sort(alarmEvents, (o1, o2) -> compareDayAscAlarms(o1, o2));
            if (sortedByUser) {
                sortedByUser = !sortedByUser;
                toggleSortOrder();
            } else {
                refreshEventList();
            }
        }
    }

    /**
     * Ascending year-part comparison for the backup list.
     */
    private static int compareDayAscList(AlarmEvent event1, AlarmEvent event2) {
        String[] day = event1.getRecFechaHora().split(" ")[0].split("/");
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        return day[2].compareTo(day2[2]);
    }

    /**
     * Ascending year-part comparison for the displayed list.
     */
    private static int compareDayAscAlarms(AlarmEvent event1, AlarmEvent event2) {
        String[] day = event1.getRecFechaHora().split(" ")[0].split("/");
        String[] day2 = event2.getRecFechaHora().split(" ")[0].split("/");
        return day[2].compareTo(day2[2]);
    }

    private void onMyGroupChecked(CompoundButton buttonView, boolean isChecked) {
        // The checked state is ignored; every change toggles, so the checkbox and sortedByUser
        // stay in step only while both change together.
        toggleSortOrder();
    }

    private void onMyPosClick(View view) {
        // Jumps without animation to the own member at zoom 15.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(groupMembers.get(selfMemberIndex).getLatitud(), groupMembers.get(selfMemberIndex).getLongitud()), 15));
    }

    private void onEventInfoClick(View view) {
        // Opens the report card for the event in the detail view.
        reportEventCard.setVisibility(View.VISIBLE);
    }

    private void onShareClick(View view) {
        // Screenshot, save and share run in order. A failure at any step is only logged, so the
        // user sees no message.
        Bitmap screenshot = captureScreen();
        if (screenshot != null) {
            File screenshotFile = saveScreenshot(screenshot);
            if (screenshotFile != null) {
                shareScreenshot(screenshotFile);
            } else {
                Log.i("EnvironmentFragment", "Error al guardar la captura de pantalla");
            }
        } else {
            Log.i("EnvironmentFragment","Error al capturar la pantalla");
        }
    }

    @Override
    public void onResume() {
        // On each resume, HomeActivity clears its stored state for this screen.
        super.onResume();
        HomeActivity.clearEnvironmentState();
    }
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Recorded so showEventsOnMap only shows its toast while this page is visible.
        super.setUserVisibleHint(isVisible);
        visibleToUser = isVisible;
    }

    public void loadGroupEvents() {
        // The config token is sent as the request's auth value, and the device id as the imei
        // query parameter.
        String groupId = RenvaTroApplication.appConfigData.getToken();
        String deviceId = DeviceUtils.getDeviceId(RenvaTroApplication.instance);
        String port = String.valueOf(RenvaTroApplication.serverConfig.getPort());

        String url = RenvaTroApplication.serverConfig.getHost() + ":" + port + "/rest/search/getEventosMiEntorno?imei=" + deviceId;
        Log.i("EnvironmentFragment", "Alarmas - " + url);

        new HttpGetRequest(url, groupId, (result, jsonData) -> {
            if (result) {
                try {
                    // New list objects replace the old ones on each successful load, so adapters
                    // built earlier keep the old lists until refreshEventList runs.
                    alarmEvents = new ArrayList<>();
                    alarmEventsBackup = new ArrayList<>();
                    EventListResponse events = new Gson().fromJson(jsonData, EventListResponse.class);
                    for (int i = 0; i < events.getRows().size(); i ++) {
                        // Like state is applied to every row before the status filter. Only rows
                        // with status "0" are kept.
                        if (!likeList.getRows().isEmpty()) {
                            applyLikeState(events.getRows().get(i));
                        }
                        if (events.getRows().get(i).getEviIStatus().equals("0")) {
                            alarmEvents.add(events.getRows().get(i));
                            alarmEventsBackup.add(events.getRows().get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure shows the server error dialog, but the steps below still run
                    // with whatever was collected.
                    showLoadError();
                }
            }
            if (isRefreshing) {
                // A changed count redraws: the pending event image is cancelled, the distance sort
                // is selected and the marker chain restarts at 0. Existing markers stay, and
                // loadEventImage skips events that already have one. Checking the distance radio
                // here also fires onDistanceSortChecked if it was not already checked.
                if (alarmEvents.size() != eventCount) {
                    eventCount = alarmEvents.size();
                    // no image request has been made yet when the first load had no events
                    if (picasso != null) {
                        picasso.cancelRequest(eventTarget);
                    }
                    distanceRadio.setChecked(true);
                    oldestRadio.setChecked(false);
                    newestRadio.setChecked(false);
                    sortAndRefresh(true);
                    eventIndex = 0;
                    showEventsOnMap();
                } else {
                    // With the same count, distances and order are updated without rebuilding the
                    // list or markers, and the next reload is scheduled.
                    sortAndRefresh(false);
                    startPeriodicUpdate();
                }
                refreshEventsCard.setEnabled(true);
                refreshImage.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }
            // First load only: the map is requested, and onMapReady continues the chain. A missing
            // or wrongly typed map fragment is ignored.
            if (!isRefreshing) {
                eventCount = alarmEvents.size();
                try {
                    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                    mapFragment.getMapAsync(EnvironmentFragment.this);
                } catch (Exception ignored) {
                }
            }
        }).execute();
    }

    public void applyEventMedia(List<Attachment> attachments) {
        // Fresh lists on each call. JPG and MP4 paths feed the image carousel, MP3 paths feed the
        // audio player, and other types are skipped.
        imageNames = new ArrayList<>();
        audioNames = new ArrayList<>();
        for (Attachment attachment : attachments) {
            List<String> target;
            switch (attachment.getType()) {
                case "JPG":
                case "MP4":
                    target = imageNames;
                    break;
                case "MP3":
                    target = audioNames;
                    break;
                default:
                    continue;
            }

            target.add(attachment.getPath());
        }
        // The carousel appears only when images exist; onCloseDetailClick hides it again.
        if (imageNames.size() != 0) {
            imagesAdapter = new MediaCarouselAdapter(requireContext(), imageNames);
            carouselPager.setAdapter(imagesAdapter);
            carouselIndicator.setViewPager(carouselPager);
            carouselCard.setVisibility(View.VISIBLE);
        }

        // The audio player replaces whatever is in the audio container, through the same parent
        // fragment manager that onCloseDetailClick uses to remove it.
        if (audioNames.size() != 0) {
            AudioPlayerFragment audioPlayer = AudioPlayerFragment.newInstance(audioNames);
            getParentFragmentManager().beginTransaction().replace(R.id.flContainerAudio, audioPlayer).commit();
            audioContainer.setVisibility(View.VISIBLE);
        }
    }

    public void loadGroupMembers() {
        String port = String.valueOf(RenvaTroApplication.serverConfig.getPort());
        String host = RenvaTroApplication.serverConfig.getHost() + ":" + port;
        // Up to 1000 accounts filtered by group and account id. The JSON filter is URL-encoded,
        // and a cache-buster parameter is appended.
        String url = host + "/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.appConfigData.getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.appConfigData.getAccountId() + "}]");
        url += FileUtils.getCacheBusterParam(false);
        Log.i("EnvironmentFragment", "Dispositivos - " + url);
        new HttpGetRequest(url, (result, jsonData) -> {
            if (result) {
                try {
                    JSONObject jObj = new JSONObject(jsonData);
                    JSONArray jArr = jObj.getJSONArray("rows");
                    for (int i = 0; i < jArr.length(); i++) {
                        // Rows with an empty Imei are skipped. groupMembers is appended to, not
                        // cleared, by this method.
                        if (!jArr.getJSONObject(i).getString("Imei").equals("")) {
                            GroupMember member = new GroupMember();
                            member.setImgName(jArr.getJSONObject(i).getString("usu_cimagen"));
                            member.setImei(jArr.getJSONObject(i).getString("Imei"));
                            member.setTel(jArr.getJSONObject(i).getString("Telefono"));
                            member.setUser(jArr.getJSONObject(i).getString("tel_cnombre"));
                            member.setLastEvent(jArr.getJSONObject(i).getString("rec_tfechahora"));
                            member.parseConfig(jArr.getJSONObject(i).getString("Config"));

                            // Other members use their server GPS. The device's own member, or a
                            // row with no latitude, gets the last device location instead.
                            if (!RenvaTroApplication.appGlobalData.getImei().equals(member.getImei()) && !jArr.getJSONObject(i).getString("gps_rLatitud").equals("")) {
                                member.setLatitud(Double.parseDouble(jArr.getJSONObject(i).getString("gps_rLatitud")));
                                member.setLongitud(Double.parseDouble(jArr.getJSONObject(i).getString("gps_rLongitud")));
                            } else {
                                member.setLatitud(currentLatitude);
                                member.setLongitud(currentLongitude);
                            }

                            // The device's own member is always added; any other member only when
                            // the server supplied a latitude.
                            if(RenvaTroApplication.appGlobalData.getImei().equals(member.getImei()) || !jArr.getJSONObject(i).getString("gps_rLatitud").equals("")) {
                                groupMembers.add(member);
                            }
                        }
                    }
                    // The horizontal member list is set up once parsing finishes, before any
                    // marker exists. When the request itself fails, neither the list nor the
                    // marker chain starts.
                    setupUsersList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                    if (groupMembers.isEmpty()) {
                        return;
                    }
                }
                // Starts the member image chain at the current memberIndex. This runs even after a
                // parse error, unless no member was added.
                loadSelectedMember();
            }
        }, RequestMode.HYBRID).execute();
    }

    public void loadEventImage(String imageUrl) {
        if (getContext() != null) {
            // If a marker already carries this event's recIid, the method moves on to the next
            // event, or schedules the reload once none are left. For example, after a refresh with
            // events 0 to 2 already drawn, recursion moves straight to event 3.
            AlarmEvent current = alarmEvents.get(eventIndex);
            for (Marker marker : userMarkers) {
                AlarmEvent markerEvent = (AlarmEvent) marker.getTag();
                if (markerEvent.getRecIid().equals(current.getRecIid())) {
                    eventIndex++;
                    if (eventIndex >= eventCount) {
                        startPeriodicUpdate();
                        return;
                    }
                    loadEventImage(buildEventImageUrl(alarmEvents.get(eventIndex)));
                    return;
                }
            }
            // One Picasso instance with a CacheDownloader over the shared HTTP client is created
            // lazily and shared with member loads; onDestroy shuts it down.
            if (picasso == null) {
                Picasso.Builder picassoBuilder = new Picasso.Builder(requireContext());
                picassoBuilder.downloader(new CacheDownloader(HttpClientProvider.getClient()));
                picasso = picassoBuilder.build();
            }

            // NO_CACHE and NO_STORE skip Picasso's memory cache, so each icon goes through the
            // downloader.
            picasso.load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(eventTarget);
            Log.d("EnvironmentFragment", "loading image: " + imageUrl);
        }
    }

    public void loadMemberImage(String imageUrl) {
        // Same lazy Picasso setup as loadEventImage; the circle transform crops the photo round
        // before memberTarget scales it.
        if (getContext() != null) {
            if (picasso == null) {
                Picasso.Builder picassoBuilder = new Picasso.Builder(requireContext());
                picassoBuilder.downloader(new CacheDownloader(HttpClientProvider.getClient()));
                picasso = picassoBuilder.build();
            }
            // Member loads are never cancelled.
            picasso.load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new CircleTransform()).into(memberTarget);
            Log.d("EnvironmentFragment", "loading image: " + imageUrl);
        }
    }

    public String formatDistance(double lat, double lon) {
        // Measured from the own member. At 1 km or more the value is rounded to whole km; below
        // that, to whole metres. For example, 2.6 km shows 3 with the km text and 0.4237 km shows
        // 424 with the metre text, while 0.9996 km rounds to 1000 with the metre text.
        LatLng origin = new LatLng(groupMembers.get(selfMemberIndex).getLatitud(), groupMembers.get(selfMemberIndex).getLongitud());
        LatLng destination = new LatLng(lat, lon);
        double valorDistancia = SphericalUtil.computeDistanceBetween(origin, destination) / 1000.0d;

        String textoDistancia = requireContext().getString(R.string.to_distance);
        String textoMts = requireContext().getString(R.string.mts);
        String textoKm = requireContext().getString(R.string.km);

        if (valorDistancia >= 1) {
            int valor = (int) Math.round(valorDistancia);
            return textoDistancia + " " + valor + " " + textoKm;
        }
        int valor = (int) Math.round(valorDistancia * 1000.0d);
        return textoDistancia + " " + valor + " " + textoMts;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tags are either GroupMember or AlarmEvent. For an event marker the cast throws
        // ClassCastException, and the catch takes the tag as the selected event.
        GroupMember groupMember = null;
        try {
            groupMember = ((GroupMember) marker.getTag());
        } catch (Exception e) {
            selectedEvent = ((AlarmEvent) marker.getTag());
        }
        if (groupMember != null) {
            // Tapping the member already shown on the card closes it, so a second tap acts as a
            // toggle.
            if (infoCard.isShown() && nameText.getText().equals(groupMember.getUser())) {
                infoCard.setVisibility(View.GONE);
                if (groupListShown) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            } else {
                nameText.setText(groupMember.getUser());
                phoneText.setText(groupMember.getTel());
                dateText.setText(groupMember.getLastEvent());
                // A filled star is shown only when getGroupEnabled returns 1; any other value
                // shows the empty star.
                if (groupMember.getGroupEnabled() != 1) {
                    adminImage.setImageDrawable(tintDrawable(R.drawable.ic_estrella_vacia, Color.BLACK));
                } else {
                    adminImage.setImageDrawable(tintDrawable(R.drawable.ic_estrella, Color.BLACK));
                }
                showDistance(groupMember.getLatitud(), groupMember.getLongitud());

                // This photo uses Picasso's global instance, not the fragment's own, and falls
                // back to a grey profile icon on error.
                Picasso.get().load(buildMemberImageUrl(groupMember)).error(tintDrawable(R.drawable.ic_profile, Color.GRAY)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(eventImage);
                infoCard.setVisibility(View.VISIBLE);
                if (groupListShown) {
                    groupListCard.setVisibility(View.GONE);
                }
            }
        } else if (selectedEvent != null) {
            if (infoCard.isShown()) {
                infoCard.setVisibility(View.GONE);
                if (groupListShown) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            }
            // An event tap closes the member card, but the event detail opens only when isWeSafe
            // is true.
            if (isWeSafe()) {
                selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
                showEventDetail(true);
            }
        }
        // Returning false lets the map run its default marker-click behaviour as well.
        return false;
    }

    /**
     * Nothing here registers for location updates; only the one-time last location from
     * requestLocationUpdates is used.
     */
    @Override
    public void onLocationChanged(Location location) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.environment_fragment, container, false);
        Log.d("EnvironmentFragment", "onCreate");

        // Views must be bound before showLoading and before the network chain that bindViews
        // starts writes to them.
        bindViews(layout);

        showLoading();
        // The location request runs after the event load has already started, so currentLatitude
        // and currentLongitude are filled in whenever its callback arrives.
        EnvironmentFragment.this.requestLocationUpdates();

        return layout;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending reload so it does not run after destroy. Only the fragment's own
        // Picasso instance is shut down; onMarkerClick uses the global one.
        stopPeriodicUpdate();
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Markers can only be added once the map exists, so loading members waits for this. The
        // bounds builder is reset so it holds only the members added next.
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        boundsBuilder = new LatLngBounds.Builder();

        loadGroupMembers();
    }
    /**
     * These LocationListener callbacks are left empty.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * The result depends only on a literal string, so it is the same on every call.
     */
    private boolean isWeSafe() {
        return "signatureProtegida".toLowerCase().contains("wesafe");
    }
}
