/*
 * Background looper thread that loads photos for ContactPhotoManager. Each requestLoad posts a
 * message to this thread. Handling it claims every pending id whose cache entry is in state 0,
 * fetches those photos in one query, decodes each one into a softly held bitmap and caches it as
 * loaded. Ids left without a photo are cached as loaded with no bitmap. Message 2 to the manager's
 * handler then triggers binding.
 */
package com.welvelix.privatespace.contact;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvelix.privatespace.contact.model.ContactPhoto;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

final class PhotoLoaderThread extends HandlerThread
    implements android.os.Handler.Callback
{

    public PhotoLoaderThread(ContactPhotoManager photoManager)
    {
        super("ContactPhotoLoader");
        pendingIds = new ArrayList();
        owner = photoManager;
    }

    /**
     * Must run after start(): getLooper waits for the thread to prepare its looper, and the
     * handler is created once, on first use.
     */
    public final void requestLoad()
    {
        if(handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(0);
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Collect the ids that still need loading and mark them as loading
        pendingIds.clear();
        for(Iterator iterator = owner.pendingViews.values().iterator(); iterator.hasNext();)
        {
            Long contactId = (Long)iterator.next();
            PhotoCacheEntry photocacheentry = (PhotoCacheEntry)owner.photoCache.get(contactId);
            // Missing entries and entries already loading are skipped, so an id claimed by an
            // earlier round is not fetched twice.
            if(photocacheentry != null && photocacheentry.state == 0)
            {
                photocacheentry.state = 1;
                pendingIds.add(contactId);
            }
        }

        if(pendingIds.size() != 0)
        {
            ArrayList photos = owner.contactManager.getPhotos(pendingIds);
            int i;
            if(photos != null)
            {
                for(Iterator photoIterator = photos.iterator(); photoIterator.hasNext();)
                {
                    ContactPhoto contactphoto = (ContactPhoto)photoIterator.next();
                    long photoContactId = contactphoto.getContactId();
                    byte data[] = contactphoto.getData();
                    // While paused, nothing is decoded or cached, and the entry stays in state 1
                    // until bindCachedPhoto resets it.
                    if(!owner.paused)
                    {
                        // The fields are set on a new entry before put publishes it to the shared
                        // map.
                        PhotoCacheEntry loadedEntry = new PhotoCacheEntry();
                        loadedEntry.state = 2;
                        if(data != null)
                            try
                            {
                                loadedEntry.photo = new SoftReference(BitmapFactory.decodeByteArray(data, 0, data.length, null));
                            }
                            catch(OutOfMemoryError _ex) { }
                        owner.photoCache.put(Long.valueOf(photoContactId), loadedEntry);
                    }
                    // After the loop, only ids for which the query returned no photo remain in the
                    // list.
                    pendingIds.remove(Long.valueOf(contactphoto.getContactId()));
                }

            }
            // Ids without a stored photo are cached as loaded with no bitmap
            i = pendingIds.size();
            for(int j = 0; j < i; j++)
            {
                long missingId = ((Long)pendingIds.get(j)).longValue();
                if(!owner.paused)
                {
                    PhotoCacheEntry emptyEntry = new PhotoCacheEntry();
                    emptyEntry.state = 2;
                    owner.photoCache.put(Long.valueOf(missingId), emptyEntry);
                }
            }

        }
        // Posted even when nothing was claimed, so the manager gets a binding pass after each
        // request.
        owner.handler.sendEmptyMessage(2);
        return true;
    }

    /**
     * Reused for every message; only this thread's handler touches it.
     */
    private final ArrayList pendingIds;
    private Handler handler;
    final ContactPhotoManager owner;
}
