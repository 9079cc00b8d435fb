package com.moloco.sdk.internal.services

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.moloco.sdk.internal.MolocoLogger

internal interface AudioService {
    /**
     * True also when the audio state cannot be read at all.
     */
    fun isMediaVolumeOnMute(): Boolean
}

private const val StreamMusic = 3
private const val TAG = "AudioServiceImpl"

/**
 * [AudioServiceImpl] provides a way to detect when the MediaStream is on Mute
 * For Media Stream *Mute* is when the STREAM_MUSIC volume = 0.
 */
internal class AudioServiceImpl(
    context: Context,
) : AudioService {

    /**
     * The application context keeps no Activity reachable; a lookup error is logged and leaves
     * null, which is reported as muted.
     */
    val audioManager: AudioManager? = try {
        ContextCompat.getSystemService(context.applicationContext, AudioManager::class.java)
    } catch (e: Exception) {
        MolocoLogger.error(TAG, "couldn't get android.media.AudioManager service", e)
        null
    }

    /**
     * Without an audioManager the stream is assumed to be mute.
     * If Build.VERSION.SDK_INT >= M, we can call AudioManager.isStreamMute.
     * Otherwise, we just check if current volume == 0 -> then audio if off
     */
    override fun isMediaVolumeOnMute(): Boolean {
        val audioManager = audioManager
            ?: return true

        // isStreamMute is only available from API 23; before that only a zero volume counts as
        // muted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.isStreamMute(StreamMusic)
        } else {
            audioManager.getStreamVolume(StreamMusic) == 0
        }
    }
}
