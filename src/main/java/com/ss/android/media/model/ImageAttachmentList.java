/*
 * Holds an ordered, mutable list of image attachments. Callers can reach the list directly through
 * the getter, add by path or by object, clear it and count it. remove relies on indexOf, which
 * finds the first attachment whose origin URI contains a given id, and then drops that attachment
 * by its position.
 */
package com.ss.android.media.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageAttachmentList implements Serializable {

	private static final long	serialVersionUID	= 5610394724150394739L;

	private List<ImageAttachment> picAttachments =  new ArrayList<ImageAttachment>();
	private boolean mShowAddBtn = true;
	
	public List<ImageAttachment> getImageAttachments()
	{
		// Returns the live backing list, so anything the caller adds or removes changes this
		// object and its equality.
		return picAttachments;
	}
	
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if(this == obj)
			return true;
		
		// Two lists of the same class are equal only if they have the same size and their
		// attachments are equal pair by pair in the same order.
		if(obj.getClass() == getClass())
		{
			ImageAttachmentList list = (ImageAttachmentList)obj; 
			List<ImageAttachment> otherattachments = list.getImageAttachments();
			List<ImageAttachment> attachments = getImageAttachments(); 
			if(otherattachments.size() != attachments.size())
			{
				return false;
			}
			else
			{
				final int count = attachments.size();
				for(int index = 0; index < count; index++)
				{
					if(!attachments.get(index).equals(otherattachments.get(index)))
						return false;
				}
				
			}
		}

		// Reached for a different class, which gives false, or after every pair matched, which
		// gives true.
		return obj.getClass() == getClass();
	}
	
	public void clear()
	{
		if(picAttachments != null)
		{
			picAttachments.clear();
		}
	}
	
	public int size()
	{
		int size = 0;
		if(picAttachments != null)
		{
			size = picAttachments.size();
		}
		return size;
	}
	
	public boolean isNullOrEmpty()
	{
		return (picAttachments == null || picAttachments.size() == 0);
	}

	public int indexOf(String fileid)
	{
		int index = -1;
		if(picAttachments != null)
		{
			int count = picAttachments.size();
			for(int i = 0; i < count; i ++)
			{
				ImageAttachment attachment = picAttachments.get(i);
				// A null or empty id never matches, so indexOf returns -1. Otherwise the first URI
				// containing the id wins: for example, id "abc" matches ".../abc.jpg".
				if(attachment.getOriginImageUri() != null && !TextUtils.isEmpty(fileid))
				{
					if(attachment.getOriginImageUri().contains(fileid))
					{
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}
	
	public void add(String imagepath)
	{
		// Wraps a bare path in a new attachment that has only its origin URI set.
		ImageAttachment imageInfo = new ImageAttachment();  
		imageInfo.setOriginImageUri(imagepath);
		picAttachments.add(imageInfo);
	}
	
	public void add(ImageAttachment attachment)
	{
		picAttachments.add(attachment);
	}
	
	public boolean remove(String fileid)
	{
		boolean ret = false;
		int index = indexOf(fileid);
		// Returns true only when a matching attachment was found and dropped.
		if(index > -1)
		{
			picAttachments.remove(index);
			ret = true;
		}
		return ret;
	}
}
