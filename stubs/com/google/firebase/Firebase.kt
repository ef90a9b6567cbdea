// Stand-in for Firebase (not served by any registry here): the entry object the KTX extensions hang on.
package com.google.firebase

object Firebase
