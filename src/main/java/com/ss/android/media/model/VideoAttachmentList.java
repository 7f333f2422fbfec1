/*
 * Wraps an ordered, mutable list of video attachments, with helpers to add by path or by object,
 * clear, count and compare element by element. MediaAttachmentList.getVideoAttachmentList fills
 * one of these.
 */
package com.ss.android.media.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAttachmentList implements Serializable {

	private static final long	serialVersionUID	= 5610394724150394739L;

	private List<VideoAttachment> videoAttachments =  new ArrayList<VideoAttachment>();
	
	/**
	 * Returns the live backing list, so changes made by the caller affect this object directly.
	 */
	public List<VideoAttachment> getVideoAttachments()
	{
		return videoAttachments;
	}
	
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		
		if(this == obj)
			return true;
		
		if(obj.getClass() == getClass())
		{
			VideoAttachmentList list = (VideoAttachmentList)obj; 
			List<VideoAttachment> otherattachments = list.getVideoAttachments();
			List<VideoAttachment> attachments = getVideoAttachments();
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
			// Reached only for the same class with the same size and every pair of attachments
			// equal in order.
			return true;
		}
		return false;
	}
	
	public void clear()
	{
		if(videoAttachments != null)
		{
			videoAttachments.clear();
		}
	}
	
	public int size()
	{
		int size = 0;
		if(videoAttachments != null)
		{
			size = videoAttachments.size();
		}
		return size;
	}
	
	public void add(String videopath)
	{
		// The new attachment has only its video path set; every other field keeps its default.
		VideoAttachment videoAttachment = new VideoAttachment();
		videoAttachment.setVideoPath(videopath);
		videoAttachments.add(videoAttachment);
	}
	
	public void add(VideoAttachment videoAttachment)
	{
		videoAttachments.add(videoAttachment);
	}
}
