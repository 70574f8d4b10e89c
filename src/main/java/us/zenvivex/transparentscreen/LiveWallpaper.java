/*
 * Provides a live wallpaper whose engine covers the surface with a scaled promo bitmap over black.
 * It redraws every 5 ms through a Handler while the wallpaper is visible. Visibility, surface and
 * destroy callbacks start or cancel that loop. A preference listener copies one boolean into the
 * service's show_appname field.
 */
package us.zenvivex.transparentscreen;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {
	/**
	 * Name of the preferences file the engine reads and listens to.
	 */
	public static final String SHARED_PREFS_NAME="livewallpapersettings";
	
	//Boolean
	public boolean show_appname = true;
	
    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own handler, bitmap and preference
        // registration.
        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        
    	// Boolean
    	private boolean mVisible = false;
    	
    	//Bitmaps
    	public Bitmap obj1_sca, promo, promo_sca, obj3_sca;
    	
    	//int
    	public int laser_y = 450;
    	
    	/**
    	 * Direction of laser_y for moveLaser: true moves it down in value, false up.
    	 */
    	public boolean laser_up = false;
		
		/**
		 * The handler is bound to the thread that builds the engine, so scheduled frames run on
		 * that thread.
		 */
		private final Handler mHandler = new Handler();
        private final Runnable mUpdateDisplay = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        
        public SharedPreferences mPreferences;
        
        WallpaperEngine() {
        	// The promo bitmap is decoded once per engine; only the scaled copy is rebuilt each
        	// frame.
        	promo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_promo);
        	
        	mPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            mPreferences.registerOnSharedPreferenceChangeListener(this);
            // A null key is passed to load the initial value at once, since the listener fires
            // only on later changes.
            onSharedPreferenceChanged(mPreferences, null);   
        }

		@Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        	// Reads "livewallpaper_movement", with a default of true, into the service field
        	// shared by all engines.
        	show_appname = prefs.getBoolean("livewallpaper_movement", true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                // Becoming visible draws a frame, which also restarts the loop; becoming hidden
                // cancels the pending frame.
                draw();
            } else {
                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }
        
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            // A redraw after a size change picks up the new canvas size, because the scale is
            // recomputed in every frame.
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            // Clearing mVisible and removing the callback keeps draw from scheduling frames on a
            // surface that is gone.
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregistering drops the preferences' reference to this engine.
            mPreferences.unregisterOnSharedPreferenceChangeListener(this);
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        /*
         * Draw one frame: a black background with the promo image scaled to
         * cover the canvas. While visible, the next frame is scheduled.
         */
        private void draw() {
            
        	SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null while the surface is not ready; the frame is then
                // skipped, but the next one is still scheduled.
                c = holder.lockCanvas();
                if (c != null) {
                	Paint p = new Paint();
                	p.setTextSize(30);
                	p.setAntiAlias(true);
                	float txtSize = 0;
                	int txtOffset = 0;
                	
                	String appname = "";
                    
            		txtSize = p.measureText(appname, 0, appname.length());
                	txtOffset = (int) txtSize / 2;
            		
            		int x = c.getWidth() / 2 - txtOffset;
            		int y = c.getHeight() / 2;
            		
            		p.setColor(Color.BLACK);
            		c.drawRect(0, 0, c.getWidth(), c.getHeight(), p);
            		
            		//SCALE OBJECTS
            		float scaleW = (float)c.getWidth()/(float)promo.getWidth();
            		float scaleH = (float)c.getHeight()/(float)promo.getHeight();
            		// The larger factor makes the bitmap cover both dimensions. For example, a
            		// 1080x1920 canvas and a 500x500 promo give 2.16 and 3.84, so the bitmap
            		// becomes 1920x1920; drawn at 0,0, its right 840 px fall outside the canvas.
            		float scale = Math.max(scaleW, scaleH);
            		// A new scaled bitmap is created on every frame.
            		promo_sca = Bitmap.createScaledBitmap(promo, (int)(promo.getWidth()*scale), (int)(promo.getHeight()*scale), true);
            		//DRAW OBJECTS
            		c.drawBitmap(promo_sca, 0, 0, null);
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface is
                // not left locked.
                if (c != null) holder.unlockCanvasAndPost(c);
            }
            
            // Removing first keeps at most one pending frame, even when draw is entered from
            // several callbacks.
            mHandler.removeCallbacks(mUpdateDisplay);
            if (mVisible) {
                // 5 ms between frames, and only while visible.
                mHandler.postDelayed(mUpdateDisplay, 5);
            }
        }
        
        /**
         * Moves laser_y by 8 per call, bouncing between 450 and 570 and clamping at each end. From
         * 450 it counts 458, 466 and so on to 570 after 15 calls; the next call would give 578, so
         * it clamps to 570, returns 570 again and flips direction.
         */
        private int moveLaser() {
    		int spacing = 8;
    		
    		if(laser_up)
    		{
    			laser_y-=spacing;
    			if(laser_y < 450)
    			{
    				laser_y = 450;
    				laser_up = !laser_up;
    			}
    		}
    		else
    		{
    			laser_y+=spacing;
    			if(laser_y > 570)
    			{
    				laser_y = 570;
    				laser_up = !laser_up;
    			}
    		}
    		
    		return laser_y;
    	}
        
        private int littleMove() {
    		
    		// return 1 until 10 included
    		int rand = (int)(Math.random()*10+1);
    		
    		// rand is 1 to 10, so the result is -15 with a chance of 1 in 10 and 0 otherwise.
    		if(rand == 2)
    			return -15;
    		else
    			return 0;
    	}
    	
    	private int randomColor() {
    		
    		int myColor = Color.BLACK;
    		
    		// return 1 until 10 included
    		int rand = (int)(Math.random()*10+1);
    		
    		// A roll of 1 matches no case and keeps BLACK, so each of the ten colors comes with a
    		// chance of 1 in 10.
    		switch(rand)
    		{
    			case 2: myColor = Color.BLUE; break;
    			case 3: myColor = Color.GREEN; break;
    			case 4: myColor = Color.RED; break;
    			case 5: myColor = Color.WHITE; break;
    			case 6: myColor = Color.YELLOW; break;
    			case 7: myColor = Color.CYAN; break;
    			case 8: myColor = Color.GRAY; break;
    			case 9: myColor = Color.MAGENTA; break;
    			case 10: myColor = Color.LTGRAY; break;
    		}
    		
    		return myColor;
    	}
    	
	}
}
