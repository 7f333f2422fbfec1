/*
 * Keeps one ordered list of mixed image and video attachments. The list can be built from an image
 * list or a single video, split back into typed lists, trimmed from the end by kind, and searched
 * or removed by a substring of a path. getMediaAttachments and getAllAttachments return the same
 * live list, and setMediaAttachments swaps it out, so callers share state with this object. Lookup
 * and removal both go through indexOf, which matches images by origin URI and videos by video
 * path.
 */
package com.ss.android.media.model;

import android.text.TextUtils;

import com.ss.android.media.base.common.Attachment;
import com.ss.android.media.base.common.IAttachmentList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaAttachmentList implements IAttachmentList, Serializable {

	private static final long	serialVersionUID	= 4486071557432788466L;

	private List<Attachment> attachments = new ArrayList<Attachment>();
	private boolean mShowAddBtn = true;
	
	public static MediaAttachmentList createFromPicAttachmentList(ImageAttachmentList iList)
	{
		MediaAttachmentList mList = new MediaAttachmentList();
		// A null source gives an empty list. addAll copies the references, so both lists hold the
		// same attachment objects.
		if(iList != null)
			mList.getAllAttachments().addAll(iList.getImageAttachments());
		
		return mList;
	}
	
	public static MediaAttachmentList createFromVideoAttachment(VideoAttachment attachment)
	{
		MediaAttachmentList mList = new MediaAttachmentList();
		if(attachment != null)
			mList.getAllAttachments().add(attachment);
		
		return mList;
	}
	
	/**
	 * Stores the caller's list object itself, so later changes on either side are shared.
	 */
	public void setMediaAttachments(List<Attachment> attachment)
	{
		attachments = attachment;
	}
	
	public List<Attachment> getMediaAttachments()
	{
		return attachments;
	}
	
	public ImageAttachmentList getImageAttachmentList()
	{
		ImageAttachmentList list = new ImageAttachmentList(); 
		// The resulting image list holds the same attachment objects as this list, in their
		// original order.
		final List<Attachment> ret = this.attachments;
		for(Attachment attachment:ret)
		{
			if(attachment instanceof ImageAttachment)
			{
				list.getImageAttachments().add((ImageAttachment) attachment);
			}
		}
		return list;
	}
	
	public VideoAttachmentList getVideoAttachmentList()
	{
		VideoAttachmentList list = new VideoAttachmentList(); 
		final List<Attachment> ret = this.attachments;
		for(Attachment attachment:ret)
		{
			if(attachment instanceof VideoAttachment)
			{
				list.add((VideoAttachment)attachment);
				// Stops at the first video, so the result holds at most one video even when
				// several are present.
				break;
			}
		}
		return list;
	}
	
	public void removeLastPicAttachment()
	{
		final List<Attachment> ret = this.attachments;
		// Scans from the end so that only the last image is removed. When there are no images,
		// nothing changes.
		for(int i = ret.size() - 1; i >= 0; i--){
			Attachment a = ret.get(i);
			if(a != null && a instanceof ImageAttachment){
				ret.remove(i);
				break;
			}
		}
	}
	
	public void removeLastVideoAttachment()
	{
		final List<Attachment> ret = this.attachments;
		for(int i = ret.size() - 1; i >= 0; i--){
			Attachment a = ret.get(i);
			// 2 is the video attachment type
			if(a != null && a.getAttachmentType() == 2){
				ret.remove(i);
				break;
			}
		}
	}
	
	public boolean isShowAddBtn() {
		return mShowAddBtn;
	}

	public void setShowAddBtn(boolean showAdd) {
		this.mShowAddBtn = showAdd;
	}
	
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if(this == obj)
			return true;
		
		// A different class gives false. The same class gives true only when the sizes match and
		// every pair of attachments is equal in order.
		if(obj.getClass() == getClass())
		{
			MediaAttachmentList list = (MediaAttachmentList)obj; 
			List<Attachment> otherattachments = list.getAllAttachments();
			List<Attachment> attachments = getAllAttachments(); 
			if(otherattachments.size() != attachments.size())
			{
				return false;
			}
			else
			{
				int size = attachments.size();
				for(int index = 0; index < size; index++)
				{
					if(!attachments.get(index).equals(otherattachments.get(index)))
						return false;
				}
				
			}
		}
		else
			return false;

		return true;
	}
	
	public void clear()
	{
		if(attachments != null)
		{
			attachments.clear();
		}
	}
	
	public void clearVideo()
	{
		if(attachments != null)
		{
			// Iterates over a copy so that removing from the backing list does not break the
			// iterator. Each remove call drops the first element equal to the attachment.
			List<Attachment> list = new ArrayList<Attachment>(attachments);
			Iterator<Attachment> iterator = list.iterator();
			while (iterator.hasNext()) {
				Attachment attachment = iterator.next();
				if(attachment instanceof VideoAttachment)
					attachments.remove(attachment);
			}
		}
	}
	
	public void clearImage()
	{
		if(attachments != null)
		{
			List<Attachment> list = new ArrayList<Attachment>(attachments);
			Iterator<Attachment> iterator = list.iterator();
			while (iterator.hasNext()) {
				Attachment attachment = iterator.next();
				if(attachment instanceof ImageAttachment)
					attachments.remove(attachment);
			}
		}
	}
	
	public int size()
	{
		int size = 0;
		if(attachments != null)
			size = attachments.size();

		return size;
	}
	
	public boolean isNullOrEmpty()
	{
		return (attachments == null || attachments.size() == 0);
	}

	public int indexOf(String fileid)
	{
		int index = -1;
		if(attachments != null)
		{
			int count = attachments.size();
			for(int i = 0; i < count; i ++)
			{
				Attachment attachment = attachments.get(i);
				// Images and videos are matched on different paths. Any other attachment kind is
				// skipped, and a null or empty id matches nothing.
				if(attachment instanceof ImageAttachment){
					ImageAttachment imageAttachment = (ImageAttachment) attachment;
					if(imageAttachment.getOriginImageUri() != null && !TextUtils.isEmpty(fileid))
					{
						if(imageAttachment.getOriginImageUri().contains(fileid))
						{
							index = i;
							break;
						}
					}
				} else if(attachment instanceof VideoAttachment){
					VideoAttachment videoAttachment = (VideoAttachment) attachment;
					if(videoAttachment.getVideoPath() != null && !TextUtils.isEmpty(fileid))
					{
						if(videoAttachment.getVideoPath().contains(fileid))
						{
							index = i;
							break;
						}
					}
				}
			}
		}
		return index;
	}
	
	public Attachment remove(String fileid)
	{
		Attachment ret = null;
		int index = indexOf(fileid);
		if(index > -1)
		{
			// Returns the removed attachment, or null when no path contained the id.
			ret = attachments.remove(index);
		}
		return ret;
	}

	public List<Attachment> getAllAttachments() {
		return attachments;
	}
}
