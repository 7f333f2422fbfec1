package com.ss.android.article.ugc.upload.service

/**
 * The media maker service that a module installs through UgcManager.setMakerService; it declares
 * no calls of its own.
 */
interface UgcMakerService
