/*
 * Builds the four weather pages from one shared WeatherInfo, whose fields are filled elsewhere.
 * instantiateItem inflates weather_page and fills a value line and a detail line chosen by
 * position: 0 inside, 1 outside, 2 humidity, any other position wind. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged makes the pager drop and rebuild every page, and each
 * rebuild re-reads the current fields.
 */
package app.thermometer.ui.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

/**
 * Four pages: inside, outside, humidity and wind. Each page is rebuilt from WeatherInfo on
 * notifyDataSetChanged.
 */
public class WeatherPagerAdapter extends PagerAdapter {
    public final Context context;
    public final WeatherInfo weatherInfo;

    public WeatherPagerAdapter(Context context, WeatherInfo weatherInfo) {
        this.context = context;
        this.weatherInfo = weatherInfo;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added explicitly below; the returned view is
        // the key that isViewFromObject and destroyItem compare against.
        View page = LayoutInflater.from(context).inflate(R.layout.weather_page, container, false);
        String value;
        // The humidity and wind pages leave detail null, which blanks the detail line.
        String detail = null;
        if (position == 0) {
            value = withUnit(weatherInfo.insideTemperature);
            detail = weatherInfo.batteryTemperature;
        } else if (position == 1) {
            value = withUnit(weatherInfo.outsideTemperature);
            detail = withUnit(weatherInfo.feelsLike);
        } else if (position == 2) {
            value = weatherInfo.humidity;
        } else {
            value = weatherInfo.windSpeed;
        }
        ((TextView) page.findViewById(R.id.page_value)).setText(value == null ? "--" : value);
        ((TextView) page.findViewById(R.id.page_detail)).setText(detail);
        container.addView(page);
        return page;
    }

    /**
     * Without the null check, Java string concatenation would show a missing reading as "null"
     * plus the suffix; returning null lets the caller show "--" instead.
     */
    private String withUnit(String text) {
        return text == null ? null : text + weatherInfo.unitSuffix;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
