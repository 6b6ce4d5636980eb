package com.cyvolio.timealbum.tools;

class GsonProvider$1 {
}
