/*
 * Header slider for a request's details: a ViewPager of attachments with an address overlay and an
 * "N of total" label. onViewCreated reads the image list, address and status from the arguments,
 * tints the pin by status, hides the overlay when there is no address, and installs a
 * SliderAdapter over a copy of the list. addImages later merges new items and installs a fresh
 * adapter. Each page is an ImageView built in instantiateItem: file-type icons open the file
 * externally, static map images open the location screen, and other images open full screen.
 */
package bundle.android.views.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.utils.map.MapUrlBuilder;
import bundle.android.views.activity.base.RequestDetailsFullScreenImgActivity;
import bundle.android.views.activity.base.RequestDetailsLocationActivityV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FragmentRequestDetailsImageSlider
  extends EventBusFragment
{
  public ViewHolder viewHolder;
  /**
   * Filled from the arguments. It stays null when no list was passed, and addImages then does
   * nothing.
   */
  public List<ImageItem> images;
  private String address;
  private String requestStatus;
  
  public FragmentRequestDetailsImageSlider() {}
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_request_details_image_slider, container, false);
    this.viewHolder = new ViewHolder(root);
    return root;
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      if (arguments.containsKey("networkImageUrls")) {
        // Unchecked cast: whatever Serializable list is stored under this key is taken to hold
        // ImageItem values.
        this.images = ((List)arguments.getSerializable("networkImageUrls"));
      }
      if (arguments.containsKey("sliderAddress")) {
        this.address = arguments.getString("sliderAddress");
      }
      if (arguments.containsKey("sliderRequestStatus")) {
        this.requestStatus = arguments.getString("sliderRequestStatus");
      }
      // Without an address the overlay is hidden and the pin is never tinted.
      if ((this.address != null) && (!this.address.isEmpty()))
      {
        this.viewHolder.mAddress.setText(this.address);
        this.viewHolder.mAddress.setSelected(true);
        if ((this.requestStatus != null) && (!this.requestStatus.isEmpty()))
        {
          int color;
          // Status strings must match exactly in lower case. Any other value, such as "Completed",
          // falls to the grey default.
          switch (this.requestStatus)
          {
          default: 
            color = ContextCompat.getColor(getContext(), R.color.ps_grey);
            break;
          case "submitted": 
            color = ContextCompat.getColor(getContext(), R.color.ps_orange);
            break;
          case "received": 
            color = ContextCompat.getColor(getContext(), R.color.ps_yellow);
            break;
          case "in progress": 
            color = ContextCompat.getColor(getContext(), R.color.ps_blue);
            break;
          case "completed": 
            color = ContextCompat.getColor(getContext(), R.color.ps_green);
          }
          AppUtils.tintDrawable(this.viewHolder.mPin.getDrawable(), color, false);
        }
        else
        {
          // With an address but no status, the pin takes the app's primary color. Color.parseColor
          // throws if that string cannot be parsed.
          PublicStuffApplication app = (PublicStuffApplication)getActivity().getApplicationContext();
          AppUtils.tintDrawable(this.viewHolder.mPin.getDrawable(), Color.parseColor(app.getPrimaryColor()), false);
        }
      }
      else
      {
        this.viewHolder.mAddressOverlay.setVisibility(View.GONE);
      }
      // The adapter gets a copy, so later changes to images reach the pager only when addImages
      // installs a new adapter.
      if ((this.images != null) && (!this.images.isEmpty()))
      {
        updatePagingText();
        this.viewHolder.mImageSlider.setAdapter(new SliderAdapter(getActivity(), new ArrayList<>(this.images), this.viewHolder));
      }
    }
  }
  
  private void updatePagingText()
  {
    // The label is reset to the first page over the current total; for example, three images read
    // "1 of 3".
    this.viewHolder.mPaging.setText("1 " + getString(R.string.of) + " " + this.images.size());
    this.viewHolder.mImageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      @Override
      public final void onPageSelected(int position)
      {
        // Positions are zero-based, hence the +1. The total is read from images at the moment a
        // page is selected.
        FragmentRequestDetailsImageSlider.this.viewHolder.mPaging.setText(position + 1 + " " + FragmentRequestDetailsImageSlider.this.getString(R.string.of) + " " + FragmentRequestDetailsImageSlider.this.images.size());
      }
      
      @Override
      public final void onPageScrollStateChanged(int state) {}
    });
  }
  
  /**
   * newImages must not be null. Null items, items without a URL, and URLs already present are
   * skipped. For example, existing [a, b] plus [b, c, null] gives [a, b, c] and "1 of 3".
   */
  public final void addImages(List<ImageItem> newImages)
  {
    if ((!newImages.isEmpty()) && (this.images != null))
    {
      for (ImageItem item : newImages)
      {
        if ((item != null) && (!TextUtils.isEmpty(item.url)) && (!this.images.contains(item))) {
          this.images.add(item);
        }
      }
      updatePagingText();
      this.viewHolder.mImageSlider.setAdapter(new SliderAdapter(getActivity(), new ArrayList<>(this.images), this.viewHolder));
    }
  }
  
  /**
   * Holds the slider's views; the constructor binds them through the generated ViewBinding class.
   */
  static class ViewHolder
  {
    @BindView(R.id.image_slider)
    public ViewPager mImageSlider;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.addressOverlay)
    LinearLayout mAddressOverlay;
    @BindView(R.id.pin)
    ImageView mPin;
    @BindView(R.id.paging)
    TextView mPaging;
    
    ViewHolder(View view)
    {
      ButterKnife.bind(this, view);
    }
  }
  
  private final class SliderAdapter
    extends PagerAdapter
  {
    Context context;
    private List<ImageItem> items;
    private ViewHolder holder;
    
    public SliderAdapter(Context context, List<ImageItem> items, ViewHolder holder)
    {
      this.context = context;
      this.items = items;
      this.holder = holder;
    }
    
    @Override
    public final int getCount()
    {
      return this.items.size();
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the page view itself as its key, so comparing identity is enough.
      return view == object;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      ImageView imageView = new ImageView(this.context);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Page labels are one-based; position 0 is described as attachment 1.
      imageView.setContentDescription(FragmentRequestDetailsImageSlider.this.getString(R.string.requestAttachment) + " " + (position + 1));
      container.addView(imageView);
      final ImageItem item = this.items.get(position);
      // An item with no URL still yields a blank page, so the page count and positions stay
      // aligned with the list.
      if ((item != null) && (!TextUtils.isEmpty(item.url))) {
        if (item.iconResId != 0)
        {
          // Non-image attachment: show its file type icon and open it externally.
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          imageView.setImageResource(item.iconResId);
          imageView.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View clickedView)
            {
              FileTypeUtils.openFile(FragmentRequestDetailsImageSlider.this.getActivity(), item.url, item.mimeType);
            }
          });
        }
        else
        {
          Glide.with(FragmentRequestDetailsImageSlider.this).load(item.url).into(imageView);
          // Static map URLs are recognised by this prefix. They open the location screen with
          // coordinates parsed from the URL.
          if (item.url.contains("https://maps.googleapis.com/maps/api/staticmap?"))
          {
            // When the address equals the no-location text, the map page gets no click listener.
            if (!FragmentRequestDetailsImageSlider.this.getString(R.string.noLocationProvided).equals(FragmentRequestDetailsImageSlider.this.address))
            {
              View.OnClickListener listener = new View.OnClickListener()
              {
                @Override
                public final void onClick(View clickedView)
                {
                  Intent intent = new Intent(context, RequestDetailsLocationActivityV3.class);
                  Bundle extras = new Bundle();
                  extras.putDouble("latitude", MapUrlBuilder.getLatitude(item.url));
                  extras.putDouble("longitude", MapUrlBuilder.getLongitude(item.url));
                  intent.putExtras(extras);
                  FragmentRequestDetailsImageSlider.this.startActivity(intent);
                }
              };
              imageView.setOnClickListener(listener);
              // The overlay shares this listener, so tapping the address also opens the map. The
              // last map page instantiated is the one that sets it.
              this.holder.mAddressOverlay.setOnClickListener(listener);
            }
          }
          else {
            imageView.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public final void onClick(View clickedView)
              {
                Intent intent = new Intent(context, RequestDetailsFullScreenImgActivity.class);
                Bundle extras = new Bundle();
                extras.putString("IMG_URL_KEY", item.url);
                extras.putString("IMG_MIME_KEY", item.mimeType);
                intent.putExtras(extras);
                FragmentRequestDetailsImageSlider.this.startActivity(intent);
              }
            });
          }
        }
      }
      return imageView;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      // Removes the view that instantiateItem returned for this position.
      container.removeView((ImageView)object);
    }
  }
  
  /**
   * Serializable so lists of items can travel in a Bundle.
   */
  public static final class ImageItem
    implements Serializable
  {
    public String url;
    String mimeType;
    /**
     * Zero means a regular image loaded by URL; any other value is a drawable shown in place of
     * the content.
     */
    int iconResId;
    
    public ImageItem(String url, String mimeType, int iconResId)
    {
      this.url = url;
      this.mimeType = mimeType;
      this.iconResId = iconResId;
    }
    
    @Override
    public final boolean equals(Object object)
    {
      if (this == object) {
        return true;
      }
      if ((object == null) || (getClass() != object.getClass())) {
        return false;
      }
      ImageItem other = (ImageItem)object;
      // Only the URL counts. Two items with the same URL but different MIME types or icons are
      // equal, which is how addImages drops duplicates.
      return this.url != null ? this.url.equals(other.url) : other.url == null;
    }
    
    @Override
    public final int hashCode()
    {
      // Matches equals by hashing the URL alone, giving 0 for a null URL.
      return this.url != null ? this.url.hashCode() : 0;
    }
  }
}
