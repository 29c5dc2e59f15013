/*
 * Runs one random video-chat session. onCreate builds the WebRTC factory, the local camera and
 * microphone tracks and the two renderers, then starts onConnect after one second. onConnect
 * creates the peer connection, registers socket listeners and asks the server for a match. Offer,
 * answer and candidate events feed the peer connection, and the two observer fields send local SDP
 * and ICE candidates back addressed to the field To. Once ICE connects, the screen switches to
 * call mode and the partner's profile is fetched; a nouser event instead plays a server video
 * beside a local camera preview. Disconnect tears everything down and finishes the activity.
 */
package com.daldefen.girlslivetalk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.daldefen.girlslivetalk.Live_Talk_API.API_Client_Key_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.API_Interface_Data;
import com.daldefen.girlslivetalk.Live_Talk_API.Links;
import com.daldefen.girlslivetalk.Live_Talk_API.SocketConnection;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_History;
import com.daldefen.girlslivetalk.Live_Talk_Models.Model_User_Data;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.emitter.Emitter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds at most one session. The Next button launches a fresh instance instead of
 * resetting this one, and Disconnect ends by calling finish, so no field is ever reset for reuse.
 */
public class Main_User_Activity extends AppCompatActivity {
    SessionManager sessionManager;
    SurfaceView gl_other_video, gl_local_video;

    private VideoFileRenderer otherPeerRenderer;
    private VideoFileRenderer newPeerRenderer;
    Dialog dialogExit;
    private TextView yes, no;
    ArcProgress arcProgress;
    TextView TvNext, Socket_text;
    String TAG, encrypt;
    /**
     * Socket id of the current partner. It starts as "to" and is overwritten by the createoffer,
     * offer and answer events. Every outgoing offer, answer, candidate, connected and Leave
     * message carries it, so those messages reach the right peer only once one of those events has
     * arrived.
     */
    private String To = "to";
    LinearLayout lin_callContainer;
    TextView TvCountryName, TvUserName;
    CircleImageView IvProfile;
    RelativeLayout RvProfile;
    FrameLayout FramRoot;

    Camera mCamera;
    FrameLayout frameNouser;

    private SurfaceHolder surfaceHolder;

    /**
     * Set to true only by the createoffer event. sdpObserver reads it to decide whether a freshly
     * created description goes out as an offer or as an answer, so a side that never received
     * createoffer always replies with answers.
     */
    private boolean createOffer = false;
    boolean front = true;
    private static final String AUDIO_TRACK_ID = "audio1";
    private static final String VIDEO_TRACK_ID = "video1";
    private static final String LOCAL_STREAM_ID = "stream1";
    private static final String SDP_MID = "sdpMid";
    private static final String SDP_M_LINE_INDEX = "sdpMLineIndex";
    private static final String SDP = "sdp";
    private PeerConnection peerConnection;

    /**
     * Event names shared with the signaling server. Listeners and emits must use these exact
     * strings for both ends to meet.
     */
    private static final String CREATEOFFER = "createoffer", OFFER = "offer", ANSWER = "answer", CANDIDATE = "candidate";
    private static final String DISCONNECT = "disconnect", Connected = "connected", NOUSER = "nouser", Leave = "Leave";

    AudioManager audioManager;
    /**
     * True for the first second after onCreate. While it holds, disconnectCall and the exit dialog
     * refuse to tear the session down. The delayed start, the prepared no-user video and that
     * video's error handler each clear it.
     */
    Boolean isrunning = true;
    /**
     * disconnect is set just before the dialog, handler and lost-network paths call Disconnect, so
     * onStop skips sending Leave for them. connected turns true once ICE connects and gates the
     * Next button and the Leave sent by disconnectCall. cameraBack records which way the plain
     * camera preview faces when switchCamera runs in no-user mode.
     */
    Boolean speaker = false, mics = false, disconnect = false, connected = false, nouser = false, cameraBack = false;
    MediaPlayer mediaPlayer;
    Model_User_Data modelUserData;
    API_Interface_Data apiInterface;
    Chronometer chronometer;
    private int screenw;
    ImageButton btn_report, btn_callEnd;
    private int screenh;
    ImageView btn_speaker, btn_mic, btn_camera;
    TextView tv_status;

    VideoCapturer videoCapturerAndroid;
    VideoTrack getLocalVideoTrack;

    SurfaceViewRenderer remoteVideoView;

    private SurfaceHolder surfaceHolder_local;
    private SurfaceHolder surfaceHolder_other;
    private VideoFileRenderer localPeerRenderer;
    MediaStream myMediaStream;

    SurfaceViewRenderer localVideoView;
    EglBase rootEglBase;

    ImageView img_gender;
    FrameLayout layout_userfind, layout_videocall, frameLayout;
    /**
     * Static handler, replaced on every onCreate. A message whose what is 222 makes the current
     * instance mark itself disconnected and tear down.
     */
    public static Handler handler;

    /**
     * Static timer that startCalling starts; it must be assigned before that call.
     */
    public static CountDownTimer countDownTimer;

    static {
        // Loads the native library that implements getAPIKey. The static block runs before any
        // instance exists, so the native method is bound before onConnect calls it.
        System.loadLibrary("native-lib");
    }

    /**
     * Native method whose result is sent as the "name" field of the DoConnect request in
     * onConnect.
     */
    public native String getAPIKey();


    /**
     * Created in onCreate and disposed in Disconnect. Nothing may create tracks or connections
     * from it after Disconnect has run.
     */
    public PeerConnectionFactory peerConnectionFactory;
    MediaConstraints sdpConstraints;
    VideoSource videoSource;
    AudioSource audioSource;
    VideoTrack localVideoTrack;

    private VideoSource localVideoSource;
    AudioTrack localAudioTrack;
    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    private MediaStream localMediaStream;
    ImageView img_male, img_female, img_both;

    /**
     * Order matters throughout. The window feature is requested before the content view, the
     * handler exists before anything can post to it, and the EGL context is created by initVideos
     * before the factory uses it. The session itself starts only after one second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView; calling it after content is added
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_screen);
        TAG = this.getClass().getSimpleName();
        initHandler();
        sessionManager = new SessionManager(Main_User_Activity.this);

        // The stored user is read once here. onAddStream later changes its coin count and saves it
        // back to the session.
        modelUserData = sessionManager.getUserDetails();
        apiInterface = API_Client_Key_Data.getClient().create(API_Interface_Data.class);

        Socket_text = findViewById(R.id.scoket);
        layout_userfind = findViewById(R.id.layout_userfind);
        layout_videocall = findViewById(R.id.layout_videocall);
        lin_callContainer = findViewById(R.id.buttons_call_container);
        btn_speaker = findViewById(R.id.button_speaker);
        btn_camera = findViewById(R.id.button_call_switch_camera);
        btn_mic = findViewById(R.id.button_mic);
        btn_callEnd = findViewById(R.id.button_call_disconnect);
        tv_status = findViewById(R.id.tvstatus);
        chronometer = findViewById(R.id.simpleChronometer);

        btn_report = findViewById(R.id.img_report);
        gl_local_video = findViewById(R.id.small_video);
        gl_other_video = findViewById(R.id.big_video);
        frameNouser = findViewById(R.id.no_user);
        arcProgress = findViewById(R.id.arc_progress);
        TvNext = findViewById(R.id.tv_next);
        localVideoView = findViewById(R.id.glview_call);
        remoteVideoView = findViewById(R.id.glview_call1);
        FramRoot = findViewById(R.id.fram_root);
        TvCountryName = findViewById(R.id.tv_country);
        TvUserName = findViewById(R.id.tv_username);
        IvProfile = findViewById(R.id.iv_profile);
        RvProfile = findViewById(R.id.rel_profile);
        img_gender = findViewById(R.id.iv_gender);

        // Next acts only once a call is connected. It hangs up, sending Leave, and starts a new
        // instance of this activity to search again, while Disconnect finishes the current one.
        TvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    disconnectCall();
                    startActivity(new Intent(Main_User_Activity.this, Main_User_Activity.class));
                }
            }
        });


        // Exit confirmation shown by the back button. It cannot be cancelled, so the user has to
        // choose Yes or No.
        dialogExit = new Dialog(this, R.style.WideDialog);
        dialogExit.setContentView(R.layout.activity_exit_screen);
        dialogExit.setCancelable(false);

        TextView tv_main;
        tv_main = dialogExit.findViewById(R.id.tv_main);
        tv_main.setText(getString(R.string.areyousure_stop_matching));

        yes = dialogExit.findViewById(R.id.btnYes);
        no = dialogExit.findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                // During the first second the teardown is refused with a toast. After that, Yes
                // sends Leave to the partner and then runs the full Disconnect.
                if (!isrunning) {
                    onLeave();
                    Disconnect();
                } else {
                    Toast.makeText(Main_User_Activity.this, getString(R.string.stopafter2), Toast.LENGTH_SHORT).show();
                }

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        // Marks the big video surface as secure, so Android keeps its content out of screenshots
        // and off non-secure displays.
        gl_other_video.setSecure(true);

        // The small local surface is made translucent and stacked over the window. The z-order
        // calls only take effect when made before the surface is attached, which is why they run
        // in onCreate.
        gl_local_video.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        gl_local_video.setZOrderMediaOverlay(true);
        gl_local_video.setZOrderOnTop(true);

        // The measured screen size is only logged here.
        defineMyScreenHeightWidth();
        Mylogs.print("screenw =" + screenw + " screen h = " + screenh);

        btn_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog asks for confirmation. YES opens an email chooser addressed to the
                // address in a string resource, with the subject and body also taken from
                // resources. NO and back only close the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(Main_User_Activity.this);

                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("Are you sure to report this user?");

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                Log.e("RTCAPP dialog", "on nagative");
                            }
                        });

                builder.setNeutralButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("RTCAPP dialog", "on neutral");
                        dialog.cancel();
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getString(R.string.adminmain), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.emailsubject));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.emailbody));
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.e("RTCAPP dialog", "on cancel");
                        dialog.cancel();
                    }
                });
                // Showing a dialog from a finishing activity can fail with a bad window token, so
                // the dialog is skipped in that case.
                if(!isFinishing()) {
                    builder.create().show();
                }

            }

        });
        btn_callEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectCall();
            }
        });
        btn_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeaker();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RTCAPP", "onDiconnect");
                switchCamera();
            }
        });
        btn_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMic();
            }
        });


        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));

        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));

        // Audio is put in call mode with the speakerphone on, and transient focus is taken on the
        // voice-call stream. The saved speaker preference below then decides the final
        // speakerphone state.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);

        // initVideos must run before the hardware-acceleration line, because it creates
        // rootEglBase, whose context both the renderers and the factory share.
        initVideos();
        // The static initialize call has to come before the factory is constructed, or the native
        // WebRTC layer is not loaded.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(this)
                    .createInitializationOptions());
        peerConnectionFactory = new PeerConnectionFactory();
        peerConnectionFactory.setVideoHwAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext());
        // Devices above API level 21 use the Camera2 enumerator; level 21 and below use Camera1
        // with texture capture turned off. For example, API 22 takes Camera2 and API 21 takes
        // Camera1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            videoCapturerAndroid = createCameraCapturer(new Camera2Enumerator(this));
        else videoCapturerAndroid = createCameraCapturer(new Camera1Enumerator(false));
        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        // createCameraCapturer returns null when no camera yields a capturer. In that case no
        // video source is created and no capture is started.
        if(videoCapturerAndroid != null)
            videoSource = peerConnectionFactory.createVideoSource(videoCapturerAndroid);

        // The ids "100", "101" and "102" are local labels for the tracks and the stream; onConnect
        // sends them inside the local stream.
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        localVideoTrack.setEnabled(true);
        localAudioTrack.setEnabled(true);

        // Requests 1024x720 frames at 30 fps from the capturer chosen above.
        if(videoCapturerAndroid != null)
            videoCapturerAndroid.startCapture(1024, 720, 30);
        // The local track is drawn mirrored into the local renderer before any peer exists, so the
        // user sees themself while waiting for a match.
        localVideoView.setVisibility(View.VISIBLE);
        localVideoTrack.addSink(localVideoView);
        localVideoView.setMirror(true);
        remoteVideoView.setMirror(true);

        // This player is used only for the no-user video. It is bound to the big surface as soon
        // as that surface is created, and it is released in Disconnect.
        mediaPlayer = new MediaPlayer();
        surfaceHolder_other = gl_other_video.getHolder();
        surfaceHolder_local = gl_local_video.getHolder();

        surfaceHolder_other.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d("RTCAPP", "On created");
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        surfaceHolder_local.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Keeps the local surface so switchCamera and the no-user branch can show a plain
                // camera preview on it.
                surfaceHolder = holder;

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("RTCAPP", " surface changed");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("RTCAPP", " surface destroyed");
                // if we are using the camera, make sure we release it
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        });

        // Speaker and mic start from the saved preferences, not from the field defaults. The
        // toggle methods flip and save the same keys.
        if (Utiles_Data.GetFirstValue("speaker")) {
            audioManager.setSpeakerphoneOn(true);
            btn_speaker.setImageResource(R.drawable.speaker_icon1);

        } else {
            audioManager.setSpeakerphoneOn(false);
            btn_speaker.setImageResource(R.mipmap.ic_earpiece);
        }
        if (Utiles_Data.GetFirstValue("mic")) {
            localAudioTrack.setEnabled(true);
            btn_mic.setImageResource(R.mipmap.ic_mic);

        } else {
            localAudioTrack.setEnabled(false);
            btn_mic.setImageResource(R.drawable.mute_icon1);
        }
        // wait 1 second
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onConnect();
                isrunning = false;
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        dialogExit.show();
    }

    /**
     * The callback returns false, so Handler still passes each message on to its own handleMessage
     * after this check.
     */
    public void initHandler() {
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 222) {
                    disconnect = true;
                    Disconnect();
                }
                return false;
            }
        });

    }

    /**
     * Same delayed start as the end of onCreate. Because onConnect returns at once when a peer
     * connection already exists, a repeat call registers nothing twice.
     */
    public void Connect_Request() {

        // wait 1 second
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onConnect();
                isrunning = false;
            }
        }, 1000);
    }

    /**
     * Fills screenw and screenh from the default display, in pixels.
     */
    private void defineMyScreenHeightWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenh = displayMetrics.heightPixels;
        screenw = displayMetrics.widthPixels;
    }

    /**
     * One EGL context serves both renderers and, through onCreate, the factory's hardware video.
     * It is released in Disconnect.
     */
    private void initVideos() {
        rootEglBase = EglBase.create();
        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
    }

    /**
     * Works in two modes. With nouser set, it reopens the plain Camera preview on the other lens,
     * rotated 90 degrees, and flips cameraBack. Otherwise it asks the WebRTC capturer to switch
     * lens, with no result handler. Any exception, such as a busy camera, is caught and only
     * printed.
     */
    public void switchCamera() {

        Log.d("onclick change", String.valueOf(nouser));
        try {
            if (nouser) {
                if (cameraBack) {
                    // The previous camera is released before the other lens is opened, because an
                    // open Camera holds the hardware until release.
                    if (mCamera != null) {
                        mCamera.release();
                    }
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    mCamera.setDisplayOrientation(90);
                    try {
                        mCamera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException ioe) {
                        mCamera.release();
                        mCamera = null;
                    }
                    mCamera.startPreview();
                    cameraBack = false;
                } else {


                    if (mCamera != null) {
                        mCamera.release();
                    }
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    mCamera.setDisplayOrientation(90);
                    try {
                        mCamera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException ioe) {
                        mCamera.release();
                        mCamera = null;
                    }
                    mCamera.startPreview();
                    cameraBack = true;
                }
            } else {
                if (videoCapturerAndroid != null && (videoCapturerAndroid instanceof CameraVideoCapturer)) {
                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturerAndroid;
                    cameraVideoCapturer.switchCamera(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The saved "mic" preference, not a field, holds the current state. If it reads true, the
     * track is muted, the icon changes and false is saved; otherwise the reverse happens.
     */
    public void toggleMic() {
        if (Utiles_Data.GetFirstValue("mic")) {

            localAudioTrack.setEnabled(false);
            btn_mic.setImageResource(R.drawable.mute_icon1);
            Utiles_Data.SaveFirstValue("mic", false);
        } else {

            localAudioTrack.setEnabled(true);
            btn_mic.setImageResource(R.mipmap.ic_mic);
            Utiles_Data.SaveFirstValue("mic", true);
        }
    }

    /**
     * Works like toggleMic. The saved "speaker" value picks the opposite routing, and the new
     * state is saved for the next call.
     */
    public void toggleSpeaker() {
        if (Utiles_Data.GetFirstValue("speaker")) {
            audioManager.setSpeakerphoneOn(false);
            btn_speaker.setImageResource(R.mipmap.ic_earpiece);
            Utiles_Data.SaveFirstValue("speaker", false);
        } else {
            audioManager.setSpeakerphoneOn(true);
            btn_speaker.setImageResource(R.drawable.speaker_icon1);
            Utiles_Data.SaveFirstValue("speaker", true);
        }
    }

    /**
     * Does nothing during the first second. After that, Leave is sent only when a call is
     * connected, and Disconnect runs either way.
     */
    public void disconnectCall() {
        Log.e("RTCAPP", "on disconnect" + isrunning);
        if (!isrunning) {
            if (connected) {
                Log.e("RTCAPP", "on stopped");
                onLeave();
            }
            Disconnect();
        }
    }

    /**
     * Wraps both local tracks in one stream and adds it to the peer connection. It needs
     * peerConnection to exist, so onConnect calls it right after creating it and before any offer
     * or answer.
     */
    private void addStreamToLocalPeer() {
        MediaStream stream = peerConnectionFactory.createLocalMediaStream("102");
        stream.addTrack(localAudioTrack);
        stream.addTrack(localVideoTrack);
        peerConnection.addStream(stream);
    }

    /**
     * Runs on the UI thread. When true, it shrinks the local view to 120 by 180 sdp with margins
     * of 5 sdp on the right and 100 sdp at the bottom; when false, it fills the parent again. The
     * cast needs the view's parent to be a FrameLayout.
     */
    private void updateVideoViews(final boolean remoteVisible) {
        runOnUiThread(() -> {
            ViewGroup.LayoutParams remoteParamsDefault = localVideoView.getLayoutParams();
            if (remoteVisible) {
                remoteParamsDefault.width = (int) getResources().getDimension(R.dimen._120sdp);
                remoteParamsDefault.height = (int) getResources().getDimension(R.dimen._180sdp);
                ((FrameLayout.LayoutParams) remoteParamsDefault).setMargins
                        (0,
                                0,
                                (int) getResources().getDimension(R.dimen._5sdp),
                                (int) getResources().getDimension(R.dimen._100sdp));
            } else {
                remoteParamsDefault = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            localVideoView.setLayoutParams(remoteParamsDefault);
            localVideoView.setZOrderOnTop(true);
        });
    }
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts using the horizontal physical dpi over the 160 baseline. For example, 10 dp on
        // a screen with an xdpi of 320 gives round(10 × 2.0) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    public void onConnect() {
        Logger_Data.message("onConnect Method Call");
        Logger_Data.message("RTCAPt ONCONNECT--");

        // Guards against running twice. The first call builds the peer connection and registers
        // the listeners; later calls return at once.
        if (peerConnection != null) {
            return;
        }
        Logger_Data.message("peerconection yes--");

        // A single STUN server is given, so connectivity relies on direct or STUN-discovered
        // addresses only.
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));

        peerConnection = peerConnectionFactory.createPeerConnection(iceServers, new MediaConstraints(), peerConnectionObserver);
        addStreamToLocalPeer();
        Logger_Data.message("isconnected-----" + SocketConnection.connect(Main_User_Activity.this).connected());

        Logger_Data.message("isconnected--" + SocketConnection.connect(Main_User_Activity.this).connected());
        JSONObject object = new JSONObject();
        try {
            object.put("name", getAPIKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listeners registered with on keep firing for every event. The ones registered with once
        // further down handle only the first such event for this instance. Socket callbacks do not
        // run on the UI thread, so UI work is posted.
        SocketConnection.connect(Main_User_Activity.this).on(CREATEOFFER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Logger_Data.message("RTCAPP  onCreateOffer from--" + ((JSONObject) args[0]).getString("id"));
                    // The server names the partner by its "id" field. This side becomes the
                    // offerer, and sdpObserver emits the created offer to that id.
                    To = ((JSONObject) args[0]).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createOffer = true;
                peerConnection.createOffer(sdpObserver, new MediaConstraints());

            }
        }).on(OFFER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Logger_Data.message("RTCAPP  onOffer from--");
                    JSONObject message = (JSONObject) args[0];
                    // The remote offer has to be set before createAnswer can produce a matching
                    // answer. createOffer stays false on this side, so the result goes out as an
                    // answer. A missing field skips both steps.
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp"));
                    To = message.getString("from");
                    Logger_Data.message("from--" + To);
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                    peerConnection.createAnswer(sdpObserver, new MediaConstraints());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).on(ANSWER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Logger_Data.message("RTCAPP onAnswer --");
                try {
                    JSONObject message = (JSONObject) args[0];
                    // Finishes negotiation on the offering side. To is refreshed from the answer's
                    // "from" field.
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp"));
                    To = message.getString("from");
                    Log.e("from", To);
                    Logger_Data.message("from--" + To);
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).on(CANDIDATE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Logger_Data.message("RTCAPP onCandidate --");
                    JSONObject message = (JSONObject) args[0];
                    // Reads the same three keys that onIceCandidate writes, so both ends exchange
                    // candidates in one shape.
                    peerConnection.addIceCandidate(new IceCandidate(message.getString(SDP_MID), message.getInt(SDP_M_LINE_INDEX), message.getString(SDP)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).once(NOUSER, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Logger_Data.message("Soncet NOUSER call ");
                // The dialog is only built here. It is shown later, when the video ends or fails,
                // and both Continue and cancel lead to Disconnect.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        Main_User_Activity.this);
                alertDialogBuilder.setTitle(getString(R.string.app_name));
                alertDialogBuilder.setMessage(getString(R.string.NoBuddyFound));
                alertDialogBuilder
                        .setPositiveButton("Continue",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        disconnect = true;
                                        Disconnect();
                                    }
                                });
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        disconnect = true;
                        Disconnect();

                    }
                });
                final JSONObject obj = (JSONObject) args[0];

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger_Data.message("RTCAPP on no user --");
                        try {
                            Logger_Data.message("RTCAPP on no user = " + obj.getString("url"));
                            Uri video = Uri.parse(Links.VIDEO_URI + obj.getString("url"));

                            if(!isFinishing()) {

                                // The server's "url" is appended to the video base link.
                                // setDataSource can throw IOException, which the outer catch
                                // prints, leaving the player unprepared.
                                mediaPlayer.setDataSource(Links.VIDEO_URI + obj.getString("url"));
                                // The stream type holds only when set before prepare.
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                                try {
                                    mediaPlayer.prepareAsync();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }

                                mediaPlayer
                                        .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                            @Override
                                            public boolean onError(MediaPlayer mp, int what,
                                                                   int extra) {

                                                Logger_Data.message("RTCAPP On error");
                                                return false;
                                            }
                                        });
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Once the video is ready, the peer connection is closed,
                                        // the local renderer is hidden and a plain front-camera
                                        // preview is opened on the saved local surface, rotated 90
                                        // degrees, while the video plays and the timer runs.
                                        Logger_Data.message("RTCAPP On prepare");
                                        localVideoView.setVisibility(View.GONE);
                                        tv_status.setVisibility(View.GONE);
                                        isrunning = false;
                                        peerConnection.close();
                                        try {
                                            // The call's capturer lets go of the camera before the preview opens it.
                                            if (videoCapturerAndroid != null)
                                                videoCapturerAndroid.stopCapture();
                                            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                                            mCamera.setDisplayOrientation(90);
                                            try {
                                                mCamera.setPreviewDisplay(surfaceHolder);
                                            } catch (IOException ioe) {
                                                mCamera.release();
                                                mCamera = null;
                                            }
                                            mCamera.startPreview();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mediaPlayer.start();
                                        chronometer.setVisibility(View.VISIBLE);
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        chronometer.start();

                                    }
                                });
                                mediaPlayer
                                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {

                                                if(!isFinishing()) {
                                                    alertDialogBuilder.create().show();
                                                }
                                            }
                                        });

                                mediaPlayer
                                        .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                            @Override
                                            public boolean onError(MediaPlayer mp, int what,
                                                                   int extra) {
                                                // Returning true marks the error as handled, so the
                                                // player does not go on to call the completion
                                                // listener, and the dialog is shown once.
                                                isrunning = false;
                                                if(!isFinishing()) {
                                                    alertDialogBuilder.create().show();
                                                }
                                                return true;
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).once(Leave, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                // The partner left. The timer stops and a dialog offers to continue; Continue or
                // cancel runs Disconnect, which ends this instance.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger_Data.message("Socket ON Leave Call---");

                        chronometer.stop();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                Main_User_Activity.this);
                        alertDialogBuilder.setTitle(getString(R.string.app_name));
                        alertDialogBuilder.setMessage(getString(R.string.buddyLeft));
                        alertDialogBuilder
                                .setPositiveButton(getString(R.string.countinue),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                disconnect = true;
                                                Disconnect();
                                            }
                                        });
                        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                disconnect = true;
                                Disconnect();

                            }
                        });
                        if(!isFinishing()) {
                            alertDialogBuilder.create().show();
                        }

                    }
                });
            }
        }).once(DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A socket disconnect is only logged here; the session is not torn down.
                        Logger_Data.message("Socket ON DISCONNECT Call---");

                    }
                });
            }
        }).once(Constant_Data.NOAUTH, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An authentication failure ends the session at once with a toast.
                        Logger_Data.message("Constant_Data.NOAUTH Call---" + getString(R.string.user_not_authenticated));
                        Toast.makeText(Main_User_Activity.this, getString(R.string.user_not_authenticated), Toast.LENGTH_SHORT).show();
                        Disconnect();
                    }
                });
            }
        });

        SocketConnection.connect(Main_User_Activity.this).once(Constant_Data.Test, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Logger_Data.message("Test---");
            }
        });

        SocketConnection.connect(Main_User_Activity.this).once(Constant_Data.NoMatchingFound, new Emitter.Listener() {

            @Override
            public void call(Object... args) {

                // Waits 25 seconds on the main looper. If no call has connected and the activity
                // is still alive, the search is retried with NoMatchingFoundAgain. Being
                // registered with once, only the first NoMatchingFound schedules a retry.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        if (!connected && !isFinishing()) {
                            Log.d(TAG, "NoMatchingFound");
                            SocketConnection.connect(Main_User_Activity.this).emit(Constant_Data.NoMatchingFoundAgain);
                        }
                    }
                }, 25000);

                Log.d(TAG, "no matching found");
            }
        });
        // Asked only now, with every listener in place, so no answer of the server is missed.
        SocketConnection.connect(Main_User_Activity.this).emit(Constant_Data.DoConnect, object);
    }

    PeerConnection.Observer peerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.e("RTCAPP", "onSignalingChange:" + signalingState.toString());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.e("RTCAPP", "onIceConnectionChange:" + iceConnectionState.toString());
            Log.e("RTCAPP", "To " + To);

            // Marks the call as live on the UI thread. It sets connected, emits connected with the
            // partner and the current time in the "HH:mm dd/MM/yyyy" pattern, starts the timer,
            // and then fetches the partner's profile.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateVideoViews(true);
                            TvNext.setVisibility(View.VISIBLE);
                            arcProgress.setVisibility(View.GONE);
                            SimpleDateFormat s = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                            JSONObject object = new JSONObject();
                            object.put("To", To);
                            object.put("Time", s.format(new Date()));
                            connected = true;
                            btn_callEnd.setVisibility(View.VISIBLE);
                            SocketConnection.connect(Main_User_Activity.this).emit(Connected, object);
                            tv_status.setVisibility(View.GONE);
                            chronometer.setVisibility(View.VISIBLE);
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The profile fills the card only when the body is not null, and failures
                        // are ignored. A null country hides the country text. A gender equal to
                        // MALE picks the male images, and any other value picks the female ones.
                        apiInterface.GetUser(To).enqueue(new Callback<Model_User_Data>() {
                            @Override
                            public void onResponse(Call<Model_User_Data> call, Response<Model_User_Data> response) {
                                Log.d(">.......user", new Gson().toJson(response.body()));
                                Log.d("user", new Gson().toJson(response.body()));
                                Model_User_Data modelUserData = response.body();
                                if (modelUserData != null) {
                                    Model_History model_history = new Model_History();
                                    model_history.set_id(modelUserData.get_id());
                                    model_history.setUserId(Main_User_Activity.this.modelUserData.get_id());
                                    model_history.setClientId(modelUserData.get_id());
                                    model_history.setCountry(modelUserData.getCountry() != null ? modelUserData.getCountry() : " ");
                                    model_history.setGender(modelUserData.getGender());
                                    model_history.setName(modelUserData.getName());
                                    SimpleDateFormat s = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                                    String time = s.format(new Date());
                                    Log.d("times", time);
                                    model_history.setCreatedAt(time);
                                    RvProfile.setVisibility(View.VISIBLE);
                                    if (modelUserData.getCountry() == null) {
                                        TvCountryName.setVisibility(View.GONE);
                                    } else {
                                        TvCountryName.setText(modelUserData.getCountry());
                                    }
                                    TvUserName.setText(modelUserData.getName());
                                    IvProfile.setImageDrawable(modelUserData.getGender().equals(Constant_Data.MALE) ? getResources().getDrawable(R.drawable.male_img) : getResources().getDrawable(R.drawable.female_img));
                                    if (modelUserData.getGender().equals(Constant_Data.MALE)) {
                                        img_gender.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_male));
                                    } else {
                                        img_gender.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_female));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Model_User_Data> call, Throwable t) {

                            }
                        });
                    }
                });
            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                // A DISCONNECTED state while the device still has internet is left alone. Only
                // with no network does the session end.
                if (!Utiles_Data.isInternetOn(Main_User_Activity.this)) {
                    disconnect = true;
                    connected = false;
                    Disconnect();
                }
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.e("RTCAPP", "onSignalingChange:" + b);

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.e("RTCAPP", "onGhatehringstatechage " + iceGatheringState.toString());

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Each local candidate is sent at once to the current partner. Candidates gathered
            // before To is set go to the initial "to" value.
            Log.e("RTCAPP", "onIceCandidate " + iceCandidate);
            try {
                JSONObject object = new JSONObject();
                object.put(SDP_MID, iceCandidate.sdpMid);
                object.put(SDP_M_LINE_INDEX, iceCandidate.sdpMLineIndex);
                object.put(SDP, iceCandidate.sdp);
                object.put("To", To);
                SocketConnection.connect(Main_User_Activity.this).emit(CANDIDATE, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            Log.e("RTCAPP", "onIceCandidate remove" + iceCandidates);

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {

            // Charges coins when a country filter is set, and separately when a gender filter is
            // set. Each charge subtracts the cost when the balance is at least the required
            // amount, and otherwise sets it to 0. For example, with 50 coins, 10 required and a
            // cost of 10, both filters leave 30; 5 coins become 0.
            if (!sessionManager.getPref(Constant_Data.COUNTRY).equals(Constant_Data.GLOBAL)) {
                Log.d("charge", "country");
                int coinCountry = Integer.valueOf(getString(R.string.coins_for_location));
                modelUserData.setCoin(modelUserData.getCoin() >= Integer.valueOf(getString(R.string.required_coin)) ? modelUserData.getCoin() - coinCountry : 0);
                apiInterface.UpdateUserCoin(modelUserData.getJWT(), modelUserData.getCoin()).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The local model is changed whether or not the server accepts. The
                        // session copy is saved only when the server answers with HTTP 200.
                        if (response.code() == 200) {
                            sessionManager.createLoginSession(modelUserData);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {

                    }
                });
            }
            if (!sessionManager.getPref(Constant_Data.GENDER).equals(Constant_Data.BOTH)) {
                Log.d("charge", "gender");
                int coinCountry = Integer.valueOf(getString(R.string.coins_for_location));
                modelUserData.setCoin(modelUserData.getCoin() >= Integer.valueOf(getString(R.string.required_coin)) ? modelUserData.getCoin() - coinCountry : 0);
                apiInterface.UpdateUserCoin(modelUserData.getJWT(), modelUserData.getCoin()).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.code() == 200) {
                            sessionManager.createLoginSession(modelUserData);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {

                    }
                });
            }
            Log.e("RTCAPP", "onAddStream:");
            Log.e("RTCAPP ", "audio size" + mediaStream.audioTracks);
            Log.e("RTCAPP ", "video size" + mediaStream.videoTracks);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                // A stream with more than one audio or video track is only logged.
                                // Otherwise its first video track is drawn into the remote view,
                                // and an empty video list throws inside the try and is printed.
                                if (mediaStream.audioTracks.size()>1 ||  mediaStream.videoTracks.size()>1){
                                    Log.d("Weird-looking stream:", mediaStream.toString());
                                }
                                else {
                                    runOnUiThread(()->{
                                    VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
                                        try{
                                            remoteVideoView.setVisibility(View.VISIBLE);
                                            remoteVideoTrack.addSink(remoteVideoView);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }catch (Exception e){
                                Log.d("onstop","addstream");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {

            Log.e("RTCAPP", "onRemoveStream");

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.e("RTCAPP", "onDatachannel");

        }

        @Override
        public void onRenegotiationNeeded() {
            Log.e("RTCAPP", "onRenagotiationNeeded");

        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.e("RTCAPP", "onAddTrack ");

        }
    };

    /**
     * Leaving the screen sends Leave unless a teardown path already set disconnect. The peer
     * connection and the media are not released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (!disconnect) {
                Log.e("RTCAPP", "on stopped");
                onLeave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in order: timer, audio mode, peer connection, capturer and video source, factory,
     * EGL context, then an Exit message, the player and the preview camera, and finally finish. It
     * dereferences peerConnection, so onConnect must have run first.
     */
    public void Disconnect() {
        chronometer.stop();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        peerConnection.close();
        // The call gives back the camera and the media engine's sources, threads and GL context.
        if (videoCapturerAndroid != null) {
            try {
                videoCapturerAndroid.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoCapturerAndroid.dispose();
            videoSource.dispose();
        }
        peerConnectionFactory.dispose();
        rootEglBase.release();
        SocketConnection.connect(Main_User_Activity.this).emit(Constant_Data.Exit);
        mediaPlayer.release();
        if (mCamera != null) {
            mCamera.release();
        }
        finish();
    }

    /**
     * Only tells the partner, through the server, that this side left. The local teardown is left
     * to Disconnect.
     */
    public void onLeave() {
        Log.e("onLeave", "true");
        try {
            JSONObject object = new JSONObject();
            object.put("To", To);
            SocketConnection.connect(Main_User_Activity.this).emit(Leave, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.e("RTCAPP", "onSDPCreate4 Success");
            // The local description is set before the message is emitted. The same observer
            // receives the set callbacks, which only log.
            peerConnection.setLocalDescription(sdpObserver, sessionDescription);
            try {
                JSONObject message = new JSONObject();
                message.put("sdp", sessionDescription.description);
                message.put("To", To);
                Log.e("to", To);
                // The createoffer event sets this flag, so that side sends OFFER; the side that
                // received an offer sends ANSWER.
                if (createOffer) {
                    SocketConnection.connect(Main_User_Activity.this).emit(OFFER, message);
                } else {
                    SocketConnection.connect(Main_User_Activity.this).emit(ANSWER, message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetSuccess() {
            Log.e("RTCAPP", "onSDPSetCreateSuccess");
        }

        @Override
        public void onCreateFailure(String s) {
            Log.e("RTCAPP", "onSDPCreateFailure");
        }

        @Override
        public void onSetFailure(String s) {
            Log.e("RTCAPP", "onSDPSetFailer");
        }
    };

    /**
     * Uses the same two conditions under which onAddStream charges coins. For example, gender BOTH
     * with country GLOBAL gives false, and any other gender gives true.
     */
    public boolean needCoin() {
        return !sessionManager.getPref(Constant_Data.GENDER).equals(Constant_Data.BOTH)
                || !sessionManager.getPref(Constant_Data.COUNTRY).equals(Constant_Data.GLOBAL);
    }

    public void startCalling() {
        countDownTimer.start();
    }
    /**
     * Tries front-facing devices first and then any other device, returning the first that yields
     * a capturer, or null. For example, with the device list [back, front], the front camera is
     * chosen even though it comes second.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer. " + deviceName);
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }
}
