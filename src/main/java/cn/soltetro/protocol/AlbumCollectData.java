/*
 * Placeholder album entry of type 36, whose default name prompts the user to subscribe; clicking
 * it does nothing.
 */
package cn.soltetro.protocol;

import android.view.View;

/*
 * 专辑收藏
 */
public class AlbumCollectData extends AlbumData
{

    private static final long serialVersionUID = 1L;
    
    public AlbumCollectData()
    {
        type = 36;
        name = "快去订阅专辑吧";
    }

    @Override
    public void onClick(View v)
    {
    }

}
