package com.welvelix.privatespace.contact;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvelix.privatespace.contact.model.ContactPhoto;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Worker thread: claims waiting ids, fetches their stored photos in one call, decodes them into
 * the shared cache, then posts message 2 to the owner's main-thread handler.
 */
final class PhotoLoaderThread extends HandlerThread
    implements android.os.Handler.Callback
{

    public PhotoLoaderThread(ContactPhotoManager contactphotomanager)
    {
        super("ContactPhotoLoader");
        pendingIds = new ArrayList();
        owner = contactphotomanager;
    }

    public final void requestLoad()
    {
        // Built lazily because getLooper waits until the started thread has its looper, so start()
        // must come first.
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
            Long long1 = (Long)iterator.next();
            PhotoCacheEntry photocacheentry = (PhotoCacheEntry)owner.photoCache.get(long1);
            // Only state-0 entries are claimed, so ids already loading or loaded are not fetched
            // twice.
            if(photocacheentry != null && photocacheentry.state == 0)
            {
                photocacheentry.state = 1;
                pendingIds.add(long1);
            }
        }

        if(pendingIds.size() != 0)
        {
            ArrayList arraylist = owner.contactManager.getPhotos(pendingIds);
            int i;
            if(arraylist != null)
            {
                for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
                {
                    ContactPhoto contactphoto = (ContactPhoto)iterator1.next();
                    long l = contactphoto.getContactId();
                    byte abyte0[] = contactphoto.getData();
                    // When paused, results are not cached; those entries stay at state 1 until the
                    // next bind resets them.
                    if(!owner.paused)
                    {
                        PhotoCacheEntry photocacheentry1 = new PhotoCacheEntry((byte)0);
                        photocacheentry1.state = 2;
                        if(abyte0 != null)
                            try
                            {
                                // An OutOfMemoryError leaves photo null, so the contact shows the
                                // default image like one with no photo.
                                photocacheentry1.photo = new SoftReference(BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, null));
                            }
                            catch(OutOfMemoryError _ex) { }
                        owner.photoCache.put(Long.valueOf(l), photocacheentry1);
                    }
                    // What remains after this loop are the ids with no stored photo.
                    pendingIds.remove(Long.valueOf(contactphoto.getContactId()));
                }

            }
            // Ids without a stored photo are cached as loaded with no bitmap
            i = pendingIds.size();
            for(int j = 0; j < i; j++)
            {
                long l1 = ((Long)pendingIds.get(j)).longValue();
                if(!owner.paused)
                {
                    PhotoCacheEntry photocacheentry2 = new PhotoCacheEntry((byte)0);
                    photocacheentry2.state = 2;
                    owner.photoCache.put(Long.valueOf(l1), photocacheentry2);
                }
            }

        }
        // Posted even when nothing was claimed, so the main thread always rechecks the waiting
        // views.
        owner.handler.sendEmptyMessage(2);
        return true;
    }

    private final ArrayList pendingIds;
    private Handler handler;
    final ContactPhotoManager owner;
}
