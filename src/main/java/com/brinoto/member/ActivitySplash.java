/*
 * Shows a looping slideshow of five images on two stacked ImageViews while a looping track plays,
 * with a music toggle and a start button. initView wires both buttons and starts the icon
 * rotation, the slideshow chain and the music; after that the animation listeners drive the
 * slideshow by themselves. The MediaPlayer is shared by the toggle, playMusic and the lifecycle
 * methods: onStop pauses it and records in prevPlay whether it was playing, onResume restarts it
 * from that flag, and onDestroy stops and releases it. The start button stores false under
 * view_help_see through PrefTool and replaces this screen with LoginActivity.
 */
package com.brinoto.member;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.util.PrefTool;

public class ActivitySplash extends Activity {

    private ImageView img1, img2;
    /**
     * animFirst runs only once, for the first image; afterwards animLast and animFirst1 alternate
     * on img2 while animTran runs on img1.
     */
    private Animation animLast, animFirst, animTran, animFirst1;
    private int[] imglist = {R.drawable.splashn1, R.drawable.splashn2,
            R.drawable.splashn3, R.drawable.splashn4, R.drawable.splashn5
    };
    /**
     * Index into imglist of the current image, kept within 0..imglist.length-1 by the wrap checks
     * in the listeners.
     */
    private int nowPosition = 0;

    private ImageView btnStart;
    private ImageView btnMusic;
    private Animation operatingAnim;
    private MediaPlayer player;
    /**
     * Set in onStop to whether the track was playing, so onResume only restarts music the user had
     * not paused.
     */
    private boolean prevPlay = false;
    private boolean isFirst = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    public void initView() {
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        btnMusic = (ImageView) findViewById(R.id.music);
        btnStart = (ImageView) findViewById(R.id.start);
        btnMusic.setImageResource(R.drawable.biz_new_version_music);
        img1.setVisibility(View.VISIBLE);
        img2.setVisibility(View.VISIBLE);
        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else branch calls playMusic, which builds a new player, so playback restarts
                // from the beginning of the track instead of resuming.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    btnMusic.setImageResource(R.drawable.biz_new_version_music_dis);
                    btnMusic.clearAnimation();
                } else {
                    btnMusic.setImageResource(R.drawable.biz_new_version_music);
                    playMusic();
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the splash from the back stack, so Back from the login screen
                // does not return here.
                setGuided();
                Intent mIntent = new Intent();
                mIntent.setClass(ActivitySplash.this, LoginActivity.class);
                startActivity(mIntent);
                finish();
            }
        });

        btnMusic.setImageResource(R.drawable.biz_new_version_music);

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        btnMusic.startAnimation(operatingAnim);
        startChange();
        playMusic();
    }

    public void startChange() {
        animLast = AnimationUtils.loadAnimation(this, R.anim.biz_ad_fade_out_fast1);
        animFirst = AnimationUtils.loadAnimation(this, R.anim.biz_ad_fade_out_fast2);
        animFirst1 = AnimationUtils.loadAnimation(this, R.anim.biz_ad_fade_out_fast4);
        animTran = AnimationUtils.loadAnimation(this, R.anim.biz_ad_fade_out_fast3);
        img2.setImageResource(imglist[nowPosition]);
        img2.startAnimation(animFirst);
        animFirst.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Advances with wrap-around, so with five images index 4 becomes 0, then puts that
                // next image on img1 under animTran while img2 runs animLast.
                nowPosition = nowPosition + 1;
                if (nowPosition > imglist.length - 1) {
                    nowPosition = 0;
                }
                img1.startAnimation(animTran);
                img2.startAnimation(animLast);
                img1.setImageResource(imglist[nowPosition]);
            }
        });
        animFirst1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Same step as after animFirst; when animLast ends it restarts animFirst1, so
                // these two listeners keep the slideshow cycling.
                nowPosition = nowPosition + 1;
                if (nowPosition > imglist.length - 1) {
                    nowPosition = 0;
                }
                img2.startAnimation(animLast);
                img1.startAnimation(animTran);
                img1.setImageResource(imglist[nowPosition]);
            }
        });
        animLast.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Overrides any start offset from the animation resource so img2 begins at once,
                // showing the same image img1 just received.
                animFirst1.setStartOffset(0);
                img2.startAnimation(animFirst1);
                img2.setImageResource(imglist[nowPosition]);
            }
        });
    }

    private void setGuided() {
        PrefTool.putBooleanData("view_help_see", false);
    }

    public void playMusic() {
        try {
            btnMusic.setImageResource(R.drawable.biz_new_version_music);
            // Releasing the previous player first keeps a single MediaPlayer alive; any exception
            // in this block is only printed.
            if (player != null) {
                player.release();
            }
            player = MediaPlayer.create(this, R.raw.new_version);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
            player.start();
            btnMusic.startAnimation(operatingAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        if (player != null && player.isPlaying()) {
            prevPlay = true;
            btnMusic.setImageResource(R.drawable.biz_new_version_music_dis);
            btnMusic.clearAnimation();
            player.pause();
        } else {
            prevPlay = false;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // On the first onResume after onCreate prevPlay is still false, so the playMusic call from
        // initView is not repeated.
        if (prevPlay) {
            playMusic();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Exceptions are swallowed so super.onDestroy still runs.
        try {
            if (player != null) {
                btnMusic.setImageResource(R.drawable.biz_new_version_music_dis);
                btnMusic.clearAnimation();
                player.stop();
                player.release();
            }
            btnMusic.clearAnimation();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
