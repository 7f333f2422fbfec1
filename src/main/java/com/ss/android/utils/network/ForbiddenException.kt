package com.ss.android.utils.network

/** The server refused the request for lack of permission (permission_status 403). */
class ForbiddenException(val permissionStatus: Int) : Exception("permission_status: $permissionStatus")
