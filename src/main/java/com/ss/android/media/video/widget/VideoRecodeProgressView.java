/*
 * Draws a horizontal bar of recorded segments, each a SegmentCounter holding a duration in
 * milliseconds. startSegment appends an empty segment and starts a handler loop that, every 15 ms
 * while recording, writes the elapsed time into the last segment and redraws. onDraw scales the
 * segments against maxDuration, or against the recorded total once that is larger, adds dividers
 * between them and marks the 3000 ms point until it is reached. Durations can be read out and
 * restored as integer lists.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.media.R;
import com.ss.android.media.util.SegmentCounter;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public class VideoRecodeProgressView extends View implements MessageHandler2.MessageCallback{
	private static final int MSG_RERESH = 0;
	/**
	 * Kept oldest first; only the last one grows while recording.
	 */
	private LinkedList<SegmentCounter> segments = new LinkedList<SegmentCounter>();
	private boolean recording;
	private boolean blinkOn;
	/**
	 * Wall-clock start of the current segment; the last segment's count is the current time minus
	 * this.
	 */
	private long segmentStartTime;
	private Paint progressPaint;
	private Paint backgroundPaint;
	private Paint dividerPaint;
	private Paint limitPaint;
	private Paint remainderPaint;
	private Handler handler = new MessageHandler2(this);
	private int maxDuration;
	private int dividerWidth;
	private int limitWidth;
	public VideoRecodeProgressView(Context context) {
		super(context);
		initPaints();
	}
	public VideoRecodeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	public VideoRecodeProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	public void removeLastSegment(){
		if(segments.size()>0){
			segments.removeLast();
			invalidate();
		}
	}
	
	public int getTotalRecordingTime(){
		return SegmentCounter.sumCounts(segments);
	}
	
	public int getSegmentSize(){
		return segments.size();
	}
	
	/**
	 * Returns null, not an empty list, when nothing is recorded.
	 */
	public ArrayList<Integer> getSegmentDurations(){
		if(segments!=null && segments.size()>0){
			ArrayList<Integer> durations = new ArrayList<Integer>();
			for (SegmentCounter segment : segments) {
				durations.add(segment.getCount());
			}
			
			return durations;
		}else{
			return null;
		}
	}
	
	private void initPaints(){
		progressPaint = new Paint();
		backgroundPaint = new Paint();
		dividerPaint = new Paint();
		limitPaint = new Paint();
		remainderPaint = new Paint();
		dividerWidth = (int)ViewUtils.dp2px(getContext(), 2);
		limitWidth = (int)ViewUtils.dp2px(getContext(), 4);
			 
		setBackgroundColor(getResources().getColor(R.color.material_white_20));
		progressPaint.setColor(getResources().getColor(R.color.ssxinmian7));
		progressPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(getResources().getColor(R.color.ssxinmian4));
		backgroundPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(getResources().getColor(R.color.ssxinmian4));
		dividerPaint.setStyle(Paint.Style.FILL);
		limitPaint.setColor(getResources().getColor(R.color.ssxinmian4));
		limitPaint.setStyle(Paint.Style.FILL);
		
		remainderPaint.setColor(getResources().getColor(R.color.ssxinmian7));
		remainderPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void handleMsg(Message msg) {
		// The loop reschedules itself only while recording. After stopRecording, the next tick
		// still redraws but leaves the last segment's count at the value from the previous tick.
		if(msg.what==MSG_RERESH){
			invalidate();
			blinkOn = !blinkOn;
			if(recording){
				segments.getLast().setCount((int)(System.currentTimeMillis()-segmentStartTime));
				handler.sendEmptyMessageDelayed(MSG_RERESH, 15);
			}
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		int i=0;
		if(segments.size()>0){
			// The scale stays at maxDuration until the recorded total passes it; after that, every
			// segment shrinks so the whole total fits the width.
			int total = maxDuration;
			boolean gtMax = getTotalRecordingTime() >maxDuration;
			if(gtMax){
				total = getTotalRecordingTime();
			}
			Logger.debug("VideoRecodeProgressView", "Block count = " + this.segments.size());
			int start = 0;
			for(int i1=0; i1 <this.segments.size(); i1++) {
				int part = this.segments.get(i1).getCount();

				Logger.debug("VideoRecodeProgressView", "Part: " + i1 + ", Duration: " + part);
				// Each segment spans its share of total; i holds the duration recorded before this
				// segment.
				int end = (int)(1.0f*part/total*width) +start;
				// Splits the segment where maxDuration is reached. With maxDuration 10000,
				// segments of 6000 and 6000 and width 1200, total is 12000. The second segment has
				// start 600 and i 6000, so mid is 600 + 4000 / 12000 * 1200 = 1000 and end is 1000
				// + 2000 / 12000 * 1200 = 1200. In each case end works out to start plus the
				// segment's share, up to rounding.
				if(gtMax){
					// 超出最大时长的部分用另一种颜色绘制
					int mid = start+(int)((maxDuration-i)*1.0f/total*width);
					canvas.drawRect(start, 0, mid, height, progressPaint);
					end = mid+(int)((part+i-maxDuration)*1.0f/total*width);
					canvas.drawRect(mid, 0, end, height, remainderPaint);
				}else{
					canvas.drawRect(start, 0, end, height, progressPaint);
				}
				start = end;
				// Dividers sit just inside the right edge of every segment except the last.
				if(i1 < segments.size()-1){
					canvas.drawRect(start-dividerWidth, 0, start, height, dividerPaint);
				}
				i+=part;
			}
			
			//如果全部分完了还没有到3000ms，则绘制min时间的分隔符
		}
		// While the total is under 3000 ms, including when there are no segments, a marker is
		// drawn at the 3000 ms point on the maxDuration scale; with maxDuration 15000 and width
		// 1500 it starts at x 300.
		if(i<3000){
			int minWidth = (int)(3000F/maxDuration*width);
			canvas.drawRect(minWidth, 0, minWidth+limitWidth, height, limitPaint);
		}
		
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Kicks off one refresh; it keeps looping only while recording.
		handler.sendEmptyMessage(MSG_RERESH);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping pending refreshes ends the loop while the view is detached.
		handler.removeMessages(MSG_RERESH);
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
		this.invalidate();
	}

	public void startSegment() {
		// A new segment starts at 0 ms, and the refresh loop fills in its duration.
		SegmentCounter counter = new SegmentCounter(0,"tmp");
		segments.add(counter);
		segmentStartTime = System.currentTimeMillis();
		recording = true;
		handler.sendEmptyMessage(MSG_RERESH);
	}
	
	public void stopRecording(){
		recording = false;
	}
	
	public void setSegmentDurations(ArrayList<Integer> l){
		// A null or empty list keeps the current segments; any other list replaces them all.
		if(l!=null && l.size()>0){
			segments.clear();
			for (Integer integer : l) {
				SegmentCounter counter = new SegmentCounter(integer,"tmp");
				segments.add(counter);
			}
		}
		this.invalidate();
	}
	
}
