/*
 * Exposes the file reference endpoints through a Retrofit interface built on the shared RestClient
 * adapter. uploadFile posts a file as multipart form data in the background. It hands the
 * resulting FileRef result to a CustomObserver with a new FileRefEvent and returns nothing to the
 * caller.
 */
package bundle.android.network.mobileapi.services;

import android.content.Context;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.network.mobileapi.models.Result;
import bundle.android.network.mobileapi.models.events.FileRefEvent;
import bundle.android.network.mobileapi.services.utils.CustomObserver;
import bundle.android.network.mobileapi.services.utils.RestClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public class FileRefService extends AbstractService {
    private static final String TAG = FileRefService.class.getSimpleName();

    private static final String PATH = "/file_refs";

    private FileRefApi mFileRefApi;

    public FileRefService(PublicStuffApplication app) {
        mFileRefApi = RestClient.getRestAdapter(app).create(FileRefApi.class);
    }

    public FileRefApi getApi() {
        return mFileRefApi;
    }

    /**
     * type becomes the MIME type of the upload part. The file contents are read when the request
     * body is written on the IO thread, not when this method is called.
     */
    public static void uploadFile(Context context, File file, String type) {
        PublicStuffApplication ps = (PublicStuffApplication)context.getApplicationContext();

        new FileRefService(ps).getApi().create(new TypedFile(type, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver(ps, new FileRefEvent()));
    }


    public interface FileRefApi {

        /**
         * show has no static helper here, so callers use getApi and subscribe themselves.
         */
        @GET(PATH + "/{id}")
        Observable<Result<FileRef>> show(@Path("id") int fileRefId);

        /**
         * The server receives the file under the multipart part name uploadedfile.
         */
        @Multipart
        @POST(PATH)
        Observable<Result<FileRef>> create(@Part("uploadedfile") TypedFile file);
    }
}
