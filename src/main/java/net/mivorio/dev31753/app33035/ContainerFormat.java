/*
 * One shared list of lowercase MIME types. A response's content type is matched against it once
 * its parameters are cut off.
 */
package net.mivorio.dev31753.app33035;

import java.util.Arrays;
import java.util.List;

/**
 * Audio in an MP4 or 3GP container, which carries its tags in the file.
 * Their content types mark a response that is not an ICY stream (StreamTitleTask).
 */
final class ContainerFormat {
    static final List CONTENT_TYPES = Arrays.asList("audio/mp4", "audio/x-m4a", "video/mp4", "video/3gpp");
}
