/*
 * Opens with the evidence to edit, the check-in number and an optional sketch marker id, all taken
 * from intent extras. The camera result is written to a file in external storage, which salvar
 * sends with the evidence's fields as a multipart request. The server's reply is read back to
 * update the evidence, and devolver returns it to the caller. The sketch markers live in
 * EvidenciasFragment's static marcacaoList, which this activity edits in place, so the caller sees
 * added or removed photos without a reply. Every request's subscription is cleared in onDestroy.
 */
package com.example.hondamobile.checkin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import linx.lib.model.general.ModoOperacao;
import linx.lib.model.oficina.checkin.CaminhoFoto;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Evidence editor: takes the photo (or video) with the device camera, shows it, takes the
 * observation, saves the evidence on the server or deletes it, and returns the EvidenciaMultipart
 * with the mode of what was done. A new evidence of a sketch marker is attached to the marker.
 */
public class ManutencaoEvidenciaActivity extends AppCompatActivity {
    /**
     * Request code that matches the camera's result to this activity.
     */
    private static final int CAMERA_REQUEST = 1;

    private EvidenciaMultipart evidenciaMultipart;
    private int checkin;
    private int idMarcacao;
    /**
     * File written from the last camera result. It stays null until a capture succeeds and is
     * reset to null when writing fails.
     */
    private File foto;
    private ImageView ivFoto;
    private EditText etObservacao;
    private CheckinRepository checkinRepository;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manutencao_evidencia_activity);
        evidenciaMultipart = getIntent().getParcelableExtra("evidencia_multipart");
        // A missing check-in number reads as 0.
        checkin = getIntent().getIntExtra("checkin", 0);
        // -1 means the editor was not opened from a sketch marker.
        idMarcacao = getIntent().getIntExtra("id", -1);
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);
        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));

        ivFoto = findViewById(R.id.iv_evidencia_foto);
        etObservacao = findViewById(R.id.et_evidencia_observacao);
        etObservacao.setText(evidenciaMultipart.getObservacao());
        // The alter modes cover both sketch and checklist evidence. They show the stored photo and
        // allow deleting.
        boolean alterar = evidenciaMultipart.getMode() == ModoOperacao.ALTERAR || evidenciaMultipart.getMode() == ModoOperacao.ALTERAR_CHECKLIST;
        // idFoto 0 means there is no photo on the server to load.
        if (alterar && evidenciaMultipart.getIdFoto() != 0)
            new ImageLoader(this).loadImageDirect(evidenciaMultipart.getIdFoto(), 480, 640, ivFoto);

        // No output file is given, so a photo comes back as a small bitmap in the result's extras,
        // while a video comes back as a content URI.
        findViewById(R.id.bt_evidencia_foto).setOnClickListener(v -> startActivityForResult(
                new Intent(evidenciaMultipart.isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST));
        findViewById(R.id.bt_evidencia_salvar).setOnClickListener(v -> salvar());
        View btExcluir = findViewById(R.id.bt_evidencia_excluir);
        // Only an existing evidence can be deleted.
        btExcluir.setVisibility(alterar ? View.VISIBLE : View.GONE);
        btExcluir.setOnClickListener(v -> excluir());
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Keeps what the camera gave under the check-in's folder: a video as the file it points to, a
     * photo as the picture it returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty capture leaves any earlier file in place.
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null)
            return;
        // For check-in 57 the files go to honda-mobile/checkins/57. mkdirs does nothing when the
        // folder already exists.
        File pasta = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/" + checkin);
        pasta.mkdirs();
        try {
            if (evidenciaMultipart.isVideo()) {
                // The time in milliseconds in the name keeps each capture from overwriting the
                // last one.
                foto = new File(pasta, "evidencia" + System.currentTimeMillis() + ".mp4");
                try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(foto)) {
                    byte[] buffer = new byte[8192];
                    // The stream is copied in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
            } else {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                foto = new File(pasta, "evidencia" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(foto)) {
                    // The thumbnail is stored as JPEG at quality 90 and is also shown as the
                    // preview.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                ivFoto.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            // Dropping the file means a new evidence must be captured again before it can be
            // saved.
            foto = null;
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    private static RequestBody texto(Object valor) {
        // Every field goes as a text part. An empty string marks a value left for the server.
        return RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(valor));
    }

    private int empresa() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa());
    }

    private int revenda() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdRevenda());
    }

    /**
     * Uploads the evidence (a new one needs its photo; an altered one may keep it), reads back its
     * photo id and returns.
     */
    private void salvar() {
        // Both insert modes, for sketch and for checklist, require a new photo.
        boolean incluir = evidenciaMultipart.getMode() == ModoOperacao.INCLUIR || evidenciaMultipart.getMode() == ModoOperacao.INCLUIR_CHECKLIST;
        if (incluir && foto == null) {
            Toast.makeText(this, R.string.checkin_tire_foto, Toast.LENGTH_LONG).show();
            return;
        }
        String observacao = etObservacao.getText().toString();
        // Without a new capture there is no file part, and the altered evidence keeps its stored
        // photo.
        MultipartBody.Part arquivo = foto == null ? null : MultipartBody.Part.createFormData("ArquivoForm", foto.getName(),
                RequestBody.create(MediaType.parse(evidenciaMultipart.isVideo() ? "video/mp4" : "image/jpeg"), foto));
        compositeDisposable.add(checkinRepository.manterEvidencia(texto(empresa()), texto(revenda()), texto(checkin),
                        texto(incluir ? "" : evidenciaMultipart.getSequenciaEvidencia()), texto(evidenciaMultipart.getCodigoParteVeiculo()),
                        texto(evidenciaMultipart.getIdFoto() != 0 ? evidenciaMultipart.getIdFoto() : ""), texto(observacao),
                        texto(evidenciaMultipart.getCodigoItemChecklist()), texto(evidenciaMultipart.getNroOS() != 0 ? evidenciaMultipart.getNroOS() : ""),
                        texto(evidenciaMultipart.getCodigoTipoVeiculo()), arquivo)
                .flatMap(sequencia -> checkinRepository.obterEvidenciaCheckin(empresa(), revenda(), checkin, sequencia))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evidencia -> {
                    evidenciaMultipart.setSequenciaEvidencia(evidencia.getNroEvidencia());
                    evidenciaMultipart.setIdFoto(evidencia.getIdFoto());
                    evidenciaMultipart.setObservacao(observacao);
                    // The local name and URI change only when a new file was sent.
                    if (foto != null) {
                        evidenciaMultipart.setImageName(foto.getName());
                        evidenciaMultipart.setImageUri(Uri.fromFile(foto));
                    }
                    EvidenciaMarcacao marcacao = marcacao();
                    // Only a plain sketch insert adds a photo entry to its marker. An altered
                    // evidence is already listed.
                    if (marcacao != null && evidenciaMultipart.getMode() == ModoOperacao.INCLUIR) {
                        CaminhoFoto caminhoFoto = new CaminhoFoto();
                        caminhoFoto.setSequenciaEvidenciaCaminho(evidenciaMultipart.getSequenciaEvidencia());
                        caminhoFoto.setCaminhoFoto(evidenciaMultipart.getImageName());
                        caminhoFoto.setIdFoto(evidenciaMultipart.getIdFoto());
                        caminhoFoto.setVideo(evidenciaMultipart.isVideo());
                        marcacao.getSequenciaEvidencia().add(caminhoFoto);
                    }
                    devolver();
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    private void excluir() {
        compositeDisposable.add(checkinRepository.deletarEvidenciaCheckin(empresa(), revenda(), checkin, evidenciaMultipart.getSequenciaEvidencia())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    // The mode tells the caller that the evidence was deleted, keeping its
                    // checklist or sketch kind.
                    evidenciaMultipart.setMode(evidenciaMultipart.getMode() == ModoOperacao.ALTERAR_CHECKLIST ? ModoOperacao.EXCLUIR_CHECKLIST : ModoOperacao.EXCLUIR);
                    EvidenciaMarcacao marcacao = marcacao();
                    if (marcacao != null)
                        marcacao.getSequenciaEvidencia().removeIf(c -> c.getSequenciaEvidenciaCaminho() == evidenciaMultipart.getSequenciaEvidencia());
                    devolver();
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    /**
     * The sketch marker the editor was opened from, if any.
     */
    private EvidenciaMarcacao marcacao() {
        // idMarcacao -1 skips the search. Otherwise the first marker with that id is returned.
        if (EvidenciasFragment.marcacaoList != null && idMarcacao >= 0)
            for (EvidenciaMarcacao marcacao : EvidenciasFragment.marcacaoList)
                if (marcacao.getId() == idMarcacao)
                    return marcacao;
        return null;
    }

    private void devolver() {
        // The evidence, updated in place, goes back under the same extra name it arrived with.
        setResult(RESULT_OK, new Intent().putExtra("evidencia_multipart", evidenciaMultipart));
        finish();
    }
}
