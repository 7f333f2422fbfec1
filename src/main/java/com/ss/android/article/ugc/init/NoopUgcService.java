/*
 * UgcMakerService with no members, stored by UgcTopicModuleInit as UgcManager's maker service.
 */
package com.ss.android.article.ugc.init;

import com.ss.android.article.ugc.upload.service.UgcMakerService;

public class NoopUgcService implements UgcMakerService {
}
