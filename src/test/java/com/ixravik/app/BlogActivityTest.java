/*
 * Robolectric test that BlogActivity lists the stub blog posts in pages of 15 and loads the rest
 * when scrolled to the end. A tapped post must open in a dialog with its title and content.
 */
package com.ixravik.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    @Before
    public void serve() throws Exception {
        TestSupport.serve();
    }

    @Test
    public void postsAreListedPagedAndOpenInTheirDialog() {
        // Posts 4 to 17 add 14 to the stub's three, 17 in all, so the first page of 15 leaves two
        // for the second.
        for (int i = 4; i <= 17; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("post_id", String.valueOf(i));
            post.addProperty("post_title", "Post " + i);
            post.addProperty("content", "Text " + i);
            post.addProperty("thumbnail_url", "");
            StubServer.data.getAsJsonArray("blog").add(post);
        }
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(15, list.getAdapter().getItemCount());
        GenreActivityTest.scrollToEnd(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17);

        // Scrolling back lays row 0 out again before it is tapped.
        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg_blog).performClick();
        Dialog post = ShadowDialog.getLatestDialog();
        // The first post is one of the stub's own, not one added above.
        assertEquals("Welcome", ((TextView) post.findViewById(R.id.blog_title)).getText().toString());
        assertEquals("The blog tells what is new in the app.", ((TextView) post.findViewById(R.id.desc)).getText().toString());
    }
}
