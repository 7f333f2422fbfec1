/*
 * Measures how long this screen stays visible between each resume and the following stop, adding
 * the spans up. On each stop it sends the running total to AnswerListLogger under the string from
 * getExtJson, but only when the total is positive and that string is non-empty.
 */
package com.ss.android.wenda.common.activity;

import android.text.TextUtils;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.wenda.list.log.AnswerListLogger;

public abstract class StayPageActivity extends AbsSlideBackActivity {
   private long stayTime;
   protected long startTime;

   public abstract String getExtJson();

   @Override
   public void onResume() {
      super.onResume();
      this.startTime = System.currentTimeMillis();
   }

   @Override
   protected void onStop() {
      super.onStop();
      this.stayTime += System.currentTimeMillis() - this.startTime;
      this.reportStay();
   }

   private void reportStay() {
      String pageName = this.getExtJson();
      if (this.stayTime > 0L && !TextUtils.isEmpty(pageName)) {
         AnswerListLogger.logStayTime(pageName, this.stayTime);
         // The total is cleared only after a report. While getExtJson returns an empty string,
         // stays keep adding up and are later sent as one sum.
         this.stayTime = 0L;
      }

   }
}
