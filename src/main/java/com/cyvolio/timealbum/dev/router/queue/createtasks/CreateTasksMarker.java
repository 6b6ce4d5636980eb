/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cyvolio.timealbum.dev.router.queue.createtasks;

class CreateTasksMarker {
}
