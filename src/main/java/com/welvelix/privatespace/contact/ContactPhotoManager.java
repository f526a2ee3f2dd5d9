/*
 * Binds contact photos to image views through a cache keyed by contact id and a background loader.
 * loadPhoto shows a cached bitmap at once, or shows the default head and records the view and id
 * in pendingViews. It then posts message 1 to the handler of the creating thread, which starts
 * PhotoLoaderThread if needed and asks it to load. The loader claims entries, reads photos and
 * posts message 2. On message 2 every pending view is rebound from the cache, and any views still
 * waiting trigger another round. The paused flag blocks new rounds and binding.
 */
package com.welvelix.privatespace.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import fbk.tel.antispy.R;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactPhotoManager
    implements android.os.Handler.Callback
{

    public ContactPhotoManager(Context context)
    {
        photoCache = new ConcurrentHashMap();
        pendingViews = new ConcurrentHashMap();
        defaultPhotoRes = R.drawable.default_head;
        handler = new Handler(this);
        paused = false;
        contactManager = new ContactManager(context);
    }

    /**
     * Returns true only for a loaded entry: it shows the live bitmap, or keeps the default head
     * when the entry has no photo. A missing entry is created, an entry still loading is reset,
     * and a soft reference cleared by the collector drops its photo. All three end in state 0 with
     * the default head, so the loader picks them up again.
     */
    private boolean bindCachedPhoto(ImageView imageview, long contactId)
    {
        boolean bound = true;
        PhotoCacheEntry photocacheentry = (PhotoCacheEntry)photoCache.get(Long.valueOf(contactId));
        if(photocacheentry == null)
        {
            photocacheentry = new PhotoCacheEntry();
            photoCache.put(Long.valueOf(contactId), photocacheentry);
        } else
        if(photocacheentry.state == 2)
        {
            if(photocacheentry.photo == null)
            {
                imageview.setImageResource(defaultPhotoRes);
                return bound;
            }
            Bitmap bitmap = (Bitmap)photocacheentry.photo.get();
            if(bitmap != null)
            {
                imageview.setImageBitmap(bitmap);
                return bound;
            }
            photocacheentry.photo = null;
        }
        imageview.setImageResource(defaultPhotoRes);
        photocacheentry.state = 0;
        bound = false;
        return bound;
    }

    /**
     * The flag collapses repeated requests into one message 1 until handleMessage clears it.
     */
    private void scheduleLoad()
    {
        if(!loadScheduled)
        {
            loadScheduled = true;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Quits the loader and drops all state. The paused flag stays set, so a later loadPhoto only
     * queues views until resume is called.
     */
    public final void stop()
    {
        paused = true;
        if(loaderThread != null)
        {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        photoCache.clear();
    }

    /**
     * Ids at or below zero get the default head and leave the queue, so a recycled view stops
     * waiting for an earlier contact's photo. Because the queue is keyed by view, a recycled
     * view's new id replaces its old one.
     */
    public final void loadPhoto(ImageView imageview, long contactId)
    {
        if(contactId <= 0L)
        {
            imageview.setImageResource(defaultPhotoRes);
            pendingViews.remove(imageview);
        } else
        if(!bindCachedPhoto(imageview, contactId))
        {
            pendingViews.put(imageview, Long.valueOf(contactId));
            if(!paused)
                scheduleLoad();
        } else
        {
            pendingViews.remove(imageview);
        }
    }

    /**
     * Unlike stop, this keeps the loader thread and the paused flag.
     */
    public final void clear()
    {
        pendingViews.clear();
        photoCache.clear();
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
        if(!pendingViews.isEmpty())
            scheduleLoad();
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return false;

        // Clearing the flag first lets a later request post again. A round that arrives while
        // paused is dropped, and resume posts it again.
        case 1:
            loadScheduled = false;
            if(!paused)
            {
                if(loaderThread == null)
                {
                    loaderThread = new PhotoLoaderThread(this);
                    loaderThread.start();
                }
                loaderThread.requestLoad();
            }
            return true;

        case 2:
            // Bind the photos that finished loading
            if(!paused)
            {
                Iterator iterator = pendingViews.keySet().iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    ImageView imageview = (ImageView)iterator.next();
                    // Views whose entry is still not loaded are reset to state 0 by
                    // bindCachedPhoto and stay queued, so the check below starts another round for
                    // them.
                    if(bindCachedPhoto(imageview, ((Long)pendingViews.get(imageview)).longValue()))
                        iterator.remove();
                } while(true);
                if(!pendingViews.isEmpty())
                    scheduleLoad();
            }
            return true;
        }
    }

    ContactManager contactManager;
    private PhotoLoaderThread loaderThread;
    /**
     * Written from both the handler thread and PhotoLoaderThread.
     */
    final ConcurrentHashMap photoCache;
    /**
     * Maps each waiting view to the contact id it should show, so one view waits for one id.
     */
    final ConcurrentHashMap pendingViews;
    private final int defaultPhotoRes;
    private boolean loadScheduled;
    final Handler handler;
    /**
     * PhotoLoaderThread also reads this flag; while it is set, loaded photos are discarded instead
     * of cached.
     */
    boolean paused;
}
