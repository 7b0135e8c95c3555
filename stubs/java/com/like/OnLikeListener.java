// Stand-in for LikeButton's OnLikeListener: hears a tap that likes or unlikes.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
